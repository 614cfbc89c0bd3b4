package group.flowbird.mpp.payment.thirdParties.wechatpay

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The server calls of a WeChat Pay payment: confirm the order (answers the SDK's pay request) and
 * verify the payment once WeChat reports back.
 */
interface WeChatPayApi {
    fun confirmWeChatPayOrder(
        clientInfo: String,
        orderConfirmation: OrderConfirmationJson,
        force: Boolean,
        pspId: String
    ): Single<Response<ResponseBody>>

    fun verifyTransaction(customerId: String, orderConfirmation: OrderConfirmationJson, pspId: String): Single<Response<ResponseBody>>
}
