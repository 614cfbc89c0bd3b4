/*
 * Runs Rest's blocking Retrofit calls inside Single.fromCallable, so a request is sent only when
 * the Single is subscribed, on the subscriber's thread. A non-2xx reply still arrives as a
 * Response, and only a thrown failure ends the Single with an error.
 */
package group.flowbird.mpp.payment.thirdParties.wechatpay.rest

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.payment.thirdParty.VerifyThirdPartyPaymentData
import group.flowbird.mpp.payment.thirdParties.wechatpay.WeChatPayApi
import group.flowbird.mpp.rest.Rest
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * WeChatPayApi over the order confirm and payment update endpoints.
 */
class WhooshWeChatPayApi : WeChatPayApi {
    override fun confirmWeChatPayOrder(
        clientInfo: String,
        orderConfirmation: OrderConfirmationJson,
        force: Boolean,
        pspId: String
    ): Single<Response<ResponseBody>> = Single.fromCallable {
        // No front or back URL is passed for WeChat Pay.
        Rest.confirmThirdPartyPaymentOrder(orderConfirmation, pspId, clientInfo, force, null, null).execute()
    }

    override fun verifyTransaction(
        customerId: String,
        orderConfirmation: OrderConfirmationJson,
        pspId: String
    ): Single<Response<ResponseBody>> = Single.fromCallable {
        // The verify data carries no third-party data, only the customer and the order's id.
        Rest.verifyThirdPartyPaymentOrder(pspId, VerifyThirdPartyPaymentData(null, customerId, orderConfirmation.orderId)).execute()
    }
}
