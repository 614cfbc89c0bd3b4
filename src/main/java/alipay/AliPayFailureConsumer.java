/*
 * RxJava consumer that takes the Throwable it receives and forwards it to
 * AliPayPaymentPlatform.onPaymentFailure, along with the platform and callback bound at
 * construction.
 */
package alipay;

import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack;
import group.flowbird.mpp.payment.thirdParties.alipay.AliPayPaymentPlatform;

import io.reactivex.functions.Consumer;

public final class AliPayFailureConsumer implements Consumer {
    public final AliPayPaymentPlatform platform;
    public final ThirdPartyPaymentCallBack callback;

    /**
     * The callback comes first here, but it is passed second when the failure is forwarded.
     */
    public AliPayFailureConsumer(ThirdPartyPaymentCallBack thirdPartyPaymentCallBack, AliPayPaymentPlatform aliPayPaymentPlatform) {
        this.platform = aliPayPaymentPlatform;
        this.callback = thirdPartyPaymentCallBack;
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not a Throwable fails the cast with ClassCastException before the
        // handler runs.
        AliPayPaymentPlatform.onPaymentFailure(this.platform, this.callback, (Throwable) obj);
    }
}
