/*
 * RxJava consumer that receives a result map and passes it to
 * AliPayPaymentPlatform.onPaymentResult, together with the platform and callback captured at
 * construction.
 */
package alipay;

import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack;
import group.flowbird.mpp.payment.thirdParties.alipay.AliPayPaymentPlatform;

import io.reactivex.functions.Consumer;

import java.util.Map;

public final class AliPayResultConsumer implements Consumer {
    public final AliPayPaymentPlatform platform;
    public final ThirdPartyPaymentCallBack callback;

    /**
     * The callback comes first here, but it is passed second when the result is forwarded.
     */
    public AliPayResultConsumer(ThirdPartyPaymentCallBack thirdPartyPaymentCallBack, AliPayPaymentPlatform aliPayPaymentPlatform) {
        this.platform = aliPayPaymentPlatform;
        this.callback = thirdPartyPaymentCallBack;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Map cast only fails when the value is not a Map. Key and value types are not
        // checked here.
        AliPayPaymentPlatform.onPaymentResult(this.platform, this.callback, (Map) obj);
    }
}
