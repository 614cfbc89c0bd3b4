/*
 * Body of an RxJava Single source. On every subscription it calls
 * WhooshAliPayApi.subscribeOrderWithFlag with the captured order, the two strings and the flag,
 * plus the emitter that delivers the outcome.
 */
package alipayapi;

import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.payment.thirdParties.alipay.rest.WhooshAliPayApi;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class WhooshOrderFlagSubscriber implements SingleOnSubscribe {
    public final OrderConfirmationJson order;
    public final String first;
    public final String second;
    public final boolean flag;

    /**
     * The parameters arrive as first string, order, flag, second string, and are passed on as
     * order, first, second, flag. Swapping the two strings at the call site would go unnoticed by
     * the compiler.
     */
    public WhooshOrderFlagSubscriber(String str, OrderConfirmationJson orderConfirmationJson, boolean z, String str2) {
        this.order = orderConfirmationJson;
        this.first = str;
        this.second = str2;
        this.flag = z;
    }

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        // This runs once per subscriber, so each subscription triggers a separate call.
        WhooshAliPayApi.subscribeOrderWithFlag(this.order, this.first, this.second, this.flag, singleEmitter);
    }
}
