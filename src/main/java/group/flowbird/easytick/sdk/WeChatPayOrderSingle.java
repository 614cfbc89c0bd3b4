/*
 * Carries two strings and a payload for one of two uses. As a ReturnArgLambda, execute() hands a
 * proxy and both strings to LordenoProxy.executeWithStrings. As an RxJava SingleOnSubscribe,
 * subscribe() forwards both strings, the order confirmation and the emitter to
 * WhooshWeChatPayApi.subscribeVerify.
 */
package group.flowbird.easytick.sdk;

import group.flowbird.easytick.sdk.util.lambda.ReturnArgLambda;
import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.payment.thirdParties.wechatpay.rest.WhooshWeChatPayApi;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * payload holds an LordenoProxy or an OrderConfirmationJson, depending on the constructor.
 * execute() only works with the first and subscribe() only with the second. Otherwise the cast
 * throws ClassCastException.
 */
public final class WeChatPayOrderSingle implements ReturnArgLambda, SingleOnSubscribe {
    public final String first;
    public final Object payload;
    public final String second;

    /**
     * The two constructors take their arguments in different orders, but first and second keep the
     * same roles in both.
     */
    public WeChatPayOrderSingle(final LordenoProxy lordenoProxy, final String first, final String second) {
        this.payload = lordenoProxy;
        this.first = first;
        this.second = second;
    }

    public WeChatPayOrderSingle(final String first, final OrderConfirmationJson orderConfirmationJson, final String second) {
        this.first = first;
        this.second = second;
        this.payload = orderConfirmationJson;
    }

    @Override
    public final Object execute() {
        return LordenoProxy.executeWithStrings((LordenoProxy)this.payload, this.first, this.second);
    }

    @Override
    public final void subscribe(final SingleEmitter singleEmitter) {
        // The cast runs before subscribeVerify, so a wrong payload throws before the emitter is
        // handed on.
        final OrderConfirmationJson orderConfirmationJson = (OrderConfirmationJson)this.payload;
        WhooshWeChatPayApi.subscribeVerify(this.first, this.second, orderConfirmationJson, singleEmitter);
    }
}
