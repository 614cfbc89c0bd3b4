/*
 * Each call wraps a blocking Retrofit execute in Single.fromCallable. Nothing is sent until the
 * Single is subscribed, and the request runs on the subscribing thread. HTTP error codes come back
 * as the Response, while I/O exceptions reach onError.
 */
package group.flowbird.mpp.payment.thirdParties.alipay.rest

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.payment.thirdParty.VerifyThirdPartyPaymentData
import group.flowbird.mpp.payment.thirdParties.alipay.AliPayApi
import group.flowbird.mpp.rest.Rest
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * AliPayApi over the order confirm and payment update endpoints; the client info goes as the
 * app environment.
 */
class WhooshAliPayApi : AliPayApi {
    override fun confirmAliPayOrder(
        clientInfo: String,
        orderConfirmation: OrderConfirmationJson,
        force: Boolean,
        pspId: String
    ): Single<Response<ResponseBody>> = Single.fromCallable {
        // clientInfo fills the third argument of the confirm call; the last two arguments stay
        // null.
        Rest.confirmThirdPartyPaymentOrder(orderConfirmation, pspId, clientInfo, force, null, null).execute()
    }

    override fun verifyTransaction(
        customerId: String,
        aliPayResult: String,
        orderConfirmation: OrderConfirmationJson,
        pspId: String
    ): Single<Response<ResponseBody>> = Single.fromCallable {
        // The Alipay SDK's result string is sent as the data to verify, with the customer and the
        // order id.
        Rest.verifyThirdPartyPaymentOrder(pspId, VerifyThirdPartyPaymentData(aliPayResult, customerId, orderConfirmation.orderId)).execute()
    }
}
