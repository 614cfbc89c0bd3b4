/*
 * Turns two Retrofit callback calls from Rest into RxJava Singles for the UnionPay flow. Each
 * public method uses Single.create, so nothing is sent until a subscriber attaches, and each
 * subscription sends a new request. Any HTTP reply, error statuses included, is emitted through
 * onSuccess as the raw Response. Only transport failures reach onError, so the subscriber handles
 * status codes.
 */
package group.flowbird.mpp.payment.thirdParties.unionpay.rest

import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.payment.thirdParty.VerifyThirdPartyPaymentData
import group.flowbird.mpp.payment.thirdParties.unionpay.UnionPayApi
import group.flowbird.mpp.rest.Rest

import io.reactivex.Single
import io.reactivex.SingleEmitter

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WhooshUnionPayApi: UnionPayApi {
    override fun verifyTransaction(
        customerId: String,
        thirdPartyData: String?,
        orderConfirmation: OrderConfirmationJson,
        pspId: String
    ): Single<Response<ResponseBody>> {
        // The emitter is handed to verifyTransactionRequest, which completes it from the Retrofit
        // callback.
        return Single.create<Response<ResponseBody>> { t ->
            verifyTransactionRequest(
                pspId,
                thirdPartyData,
                customerId,
                orderConfirmation,
                t
            )
        }
    }

    /**
     * force is forwarded unchanged to the backend confirm call.
     */
    override fun confirmUnionPayApiOrder(
        orderConfirmation: OrderConfirmationJson,
        force: Boolean,
        pspId: String,

    ): Single<Response<ResponseBody>> {
        return Single.create<Response<ResponseBody>> { t ->
            confirmOrderRequest(
                orderConfirmation,
                pspId,
                force,
                t
            )
        }
    }

    companion object {
        private fun confirmOrderRequest(
            orderConfirmation: OrderConfirmationJson,
            pspId: String,
            force: Boolean,
            emitter: SingleEmitter<Response<ResponseBody>>
        ) {
            // The third argument is null, and the UnionPay URL from Rest is given for both of the
            // last two parameters.
            Rest.confirmThirdPartyPaymentOrder(
                orderConfirmation,
                pspId,
                null,
                force,
                Rest.getUnionPaytUrl(),
                Rest.getUnionPaytUrl()
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Emits for non-2xx codes too, such as 409 or 423, which the caller tells
                    // apart with Response.code().
                    emitter.onSuccess(response);
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    emitter.onError(t)
                }
            })
        }

        /**
         * Builds the verify payload from the optional third-party data, the customer id and the
         * order id taken from orderConfirmation.
         */
        private fun verifyTransactionRequest(
            pspId: String,
            thirdPartyData: String?,
            customerId: String,
            orderConfirmation: OrderConfirmationJson,
            emitter: SingleEmitter<Response<ResponseBody>>
        ) {
            Rest.verifyThirdPartyPaymentOrder(
                pspId, VerifyThirdPartyPaymentData(
                    thirdPartyData,
                    customerId,
                    orderConfirmation.orderId
                )
            ).enqueue(object : Callback<ResponseBody> {

                // Network or conversion failures end the Single with onError, which the platform
                // class routes to its failure handling.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    emitter.onError(t)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    emitter.onSuccess(response)
                }
            })
        }
    }

}
