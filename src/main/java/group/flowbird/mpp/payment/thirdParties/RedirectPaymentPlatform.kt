/*
 * pay asks the server to confirm the order and reads the response body as the link to open.
 * parseResult runs when the customer returns and sends the returned URI for verification. Both
 * requests go through the same callback wrapper, so HTTP failures and network failures both reach
 * proceedFailureResponse.
 */
package group.flowbird.mpp.payment.thirdParties

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.payment.thirdParty.VerifyThirdPartyPaymentData
import group.flowbird.mpp.rest.Rest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A payment made in the party's app or page: the confirmed order answers the link to pay at, the
 * customer comes back through the activity result, and the server then tells whether the party has
 * paid (2xx or 423).
 */
internal abstract class RedirectPaymentPlatform(
    protected val activity: Activity,
    protected val orderConfirmation: OrderConfirmationJson,
    protected val customerId: String,
    protected val pspId: String,
    private val resultLauncher: ActivityResultLauncher<Intent>,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack,
) : BasePaymentPlatform(thirdPartyPaymentCallBack) {

    override fun pay(force: Boolean, lifecycleOwner: LifecycleOwner) {
        // Tells the screen a request has started, before the confirm call is enqueued.
        thirdPartyPaymentCallBack.startEnqueryRequest()
        Rest.confirmThirdPartyPaymentOrder(orderConfirmation, pspId, null, force, null, null)
            .enqueue(callback { response ->
                val link = response.body()?.string()
                // A 2xx with an empty or blank body is treated as a failure, the same as an error
                // status.
                if (response.isSuccessful && !link.isNullOrBlank()) {
                    thirdPartyPaymentCallBack.beforeSendingOrderToThirdPartySdk()
                    // The link is trimmed before it is parsed. setPackage limits the intent to
                    // packageName; when that is null, Android lets any app that handles the link
                    // open it.
                    resultLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link.trim())).setPackage(packageName))
                } else {
                    proceedFailureResponse(response, thirdPartyPaymentCallBack)
                }
            })
    }

    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {
        thirdPartyPaymentCallBack.afterSendingOrderToThirdPartySdk()
        thirdPartyPaymentCallBack.startEnqueryRequest()
        // Sends the result intent's data URI, or null when no data came back, together with the
        // customer and the order id.
        Rest.verifyThirdPartyPaymentOrder(pspId, VerifyThirdPartyPaymentData(data?.dataString, customerId, orderConfirmation.orderId))
            .enqueue(callback { response ->
                if (response.isSuccessful || response.code() == 423) {
                    // Status 423 counts as paid, the same as any 2xx.
                    thirdPartyPaymentCallBack.onSuccess(orderConfirmation)
                } else {
                    proceedFailureResponse(response, thirdPartyPaymentCallBack)
                }
            })
    }

    private fun callback(onResponse: (Response<ResponseBody>) -> Unit) = object : Callback<ResponseBody> {
        // Retrofit calls onResponse for every HTTP status, so error codes also reach the lambda.
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) = onResponse(response)

        // Network or conversion failures skip the lambda and report the throwable.
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) = proceedFailureResponse(t, thirdPartyPaymentCallBack)
    }
}
