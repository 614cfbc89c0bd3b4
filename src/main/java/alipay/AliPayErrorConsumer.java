/*
 * RxJava consumer that takes the Throwable delivered to it and passes it to
 * AliPayPaymentPlatform.onPaymentError, together with the platform and callback captured at
 * construction.
 */
package alipay;

import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack;
import group.flowbird.mpp.payment.thirdParties.alipay.AliPayPaymentPlatform;

import io.reactivex.functions.Consumer;

public final class AliPayErrorConsumer implements Consumer {
    public final AliPayPaymentPlatform platform;
    public final ThirdPartyPaymentCallBack callback;

    /**
     * The callback comes first here, but it is passed second when the error is forwarded.
     */
    public AliPayErrorConsumer(ThirdPartyPaymentCallBack thirdPartyPaymentCallBack, AliPayPaymentPlatform aliPayPaymentPlatform) {
        this.platform = aliPayPaymentPlatform;
        this.callback = thirdPartyPaymentCallBack;
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not a Throwable fails the cast with ClassCastException before the
        // handler runs.
        AliPayPaymentPlatform.onPaymentError(this.platform, this.callback, (Throwable) obj);
    }
}
