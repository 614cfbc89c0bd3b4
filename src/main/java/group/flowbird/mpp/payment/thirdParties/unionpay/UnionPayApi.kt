package group.flowbird.mpp.payment.thirdParties.unionpay

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The server calls of a UnionPay payment: confirm the order (answers the payment page's token) and
 * verify the payment once the page returns.
 */
interface UnionPayApi {
    fun verifyTransaction(
        customerId: String,
        thirdPartyData: String?,
        orderConfirmation: OrderConfirmationJson,
        pspId: String
    ): Single<Response<ResponseBody>>

    fun confirmUnionPayApiOrder(orderConfirmation: OrderConfirmationJson, force: Boolean, pspId: String): Single<Response<ResponseBody>>
}
