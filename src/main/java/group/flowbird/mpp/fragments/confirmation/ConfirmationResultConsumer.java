/*
 * Acts as an RxJava Consumer bound to an owner, an extra object and a selector, and forwards each
 * accepted value to one of two static handlers. Selector 0 treats the value as a String result for
 * a confirmation fragment with an activity. Any other selector treats the value as a Throwable and
 * forwards it, with a payment callback, to the WeChat payment platform's error handler.
 */
package group.flowbird.mpp.fragments.confirmation;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack;
import group.flowbird.mpp.payment.thirdParties.wechatpay.WeChatPaymentPlatform;

import io.reactivex.functions.Consumer;

// Routes an emitted value to the handler chosen by the selector.
public final class ConfirmationResultConsumer
    implements Consumer {

    public final int selector;
    public final Object owner;
    public final Object extra;

    public ConfirmationResultConsumer(int selector, Object owner, Object extra) {
        this.selector = selector;
        this.owner = owner;
        this.extra = extra;
    }

    /**
     * Owner and extra are typed Object, so only the caller keeps them matched to the selector. A
     * mismatch shows up as ClassCastException when accept runs, not when the consumer is built.
     */
    @Override
    public final void accept(Object value) {
        int selector = this.selector;
        Object owner = this.owner;
        Object extra = this.extra;

        switch (selector) {
            case 0:
                BaseConfirmationFragment.onConfirmationResult((BaseConfirmationFragment)owner,
                                           (AbstractActivity)extra, (String)value);
                return;

            default:
                WeChatPaymentPlatform.forwardVerifyError((WeChatPaymentPlatform)owner,
                                                         (ThirdPartyPaymentCallBack)extra, (Throwable)value);
                return;
        }
    }
}
