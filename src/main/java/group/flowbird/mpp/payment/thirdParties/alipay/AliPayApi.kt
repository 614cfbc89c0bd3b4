package group.flowbird.mpp.payment.thirdParties.alipay

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The server calls of an Alipay payment: confirm the order (answers the signed order for the SDK)
 * and verify the SDK's result.
 */
interface AliPayApi {
    fun confirmAliPayOrder(
        clientInfo: String,
        orderConfirmation: OrderConfirmationJson,
        force: Boolean,
        pspId: String
    ): Single<Response<ResponseBody>>

    fun verifyTransaction(
        customerId: String,
        aliPayResult: String,
        orderConfirmation: OrderConfirmationJson,
        pspId: String
    ): Single<Response<ResponseBody>>
}
