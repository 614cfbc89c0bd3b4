/*
 * Body of an RxJava Single source. On every subscription it passes the three captured strings, the
 * order confirmation and the emitter to WhooshAliPayApi.subscribeOrder, which produces the
 * Single's value or error.
 */
package alipayapi;

import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.payment.thirdParties.alipay.rest.WhooshAliPayApi;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class WhooshOrderSubscriber implements SingleOnSubscribe {
    public final String first;
    public final String second;
    public final OrderConfirmationJson order;
    public final String third;

    /**
     * The parameters arrive as str, str2, order, str3, and are passed on as first, second, third,
     * order. Because all three strings share a type, putting them in the wrong order compiles
     * without complaint.
     */
    public WhooshOrderSubscriber(String str, String str2, OrderConfirmationJson orderConfirmationJson, String str3) {
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.order = orderConfirmationJson;
    }

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        // This runs once per subscriber, so each subscription triggers a separate call.
        WhooshAliPayApi.subscribeOrder(this.first, this.second, this.third, this.order, singleEmitter);
    }
}
