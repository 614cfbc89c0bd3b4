/*
 * Body of an RxJava Flowable source. On every subscription, the emitter is handed to
 * AliPayPaymentPlatform.subscribePayment together with the captured callback, platform, payload
 * string and flag, and that method decides what is emitted.
 */
package alipay;

import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack;
import group.flowbird.mpp.payment.thirdParties.alipay.AliPayPaymentPlatform;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public final class AliPayFlowableSubscriber implements FlowableOnSubscribe {
    public final ThirdPartyPaymentCallBack callback;
    public final AliPayPaymentPlatform platform;
    public final String payload;
    public final boolean flag;

    /**
     * The arguments arrive as platform, payload, flag, callback. subscribePayment takes them as
     * callback, platform, payload, flag, so the reordering happens here.
     */
    public AliPayFlowableSubscriber(AliPayPaymentPlatform aliPayPaymentPlatform, String str, boolean z, ThirdPartyPaymentCallBack thirdPartyPaymentCallBack) {
        this.callback = thirdPartyPaymentCallBack;
        this.platform = aliPayPaymentPlatform;
        this.payload = str;
        this.flag = z;
    }

    @Override
    public final void subscribe(FlowableEmitter flowableEmitter) {
        // This runs once per subscriber, so each new subscription starts a fresh call with the
        // same captured values.
        AliPayPaymentPlatform.subscribePayment(this.callback, this.platform, this.payload, this.flag, flowableEmitter);
    }
}
