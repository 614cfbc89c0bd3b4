/*
 * Starts a Vipps payment by having the server confirm the order, then opens the payment URL the
 * server returns. The return address is chosen by whether the app named by packageName is
 * installed. When the launched screen returns, parseResult reads the order back from the server
 * and reports success to the callback only for a confirmed or pending status. Both network calls
 * run in the lifecycle owner's coroutine scope and are handed to ProgressBarJobUtils as jobs.
 */
package group.flowbird.mpp.payment.thirdParties.vipps

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ProgressBarJobUtils
import kotlinx.coroutines.launch

internal class VippsPaymentPlatform(
    internal val context: Context,
    internal val orderConfirmation: OrderConfirmationJson,
    private val paymentResult: ActivityResultLauncher<Intent>,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
) : BasePaymentPlatform(thirdPartyPaymentCallBack) {

    override val packageName: String = "no.dnb.vipps"

    override fun pay(force: Boolean, lifecycleOwner: LifecycleOwner) {
        // If the context is not an AbstractActivity, pay returns before any request is made.
        val activity = context as AbstractActivity? ?: return
        // This flag picks the return address, a resource-built deep link or the fixed web address,
        // and is also sent to the server as the last argument.
        val appInstalled = activity.checkThirdPartyAppInstalled(packageName)
        val job = lifecycleOwner.lifecycleScope.launch {
            when (val result = BaseRepository.safeApiCall {
                Rest.vippsOrderConfirm(
                    orderConfirmation,
                    "systemVippsOslo",
                    if (appInstalled) "${context.getString(2131956058)}://${context.getString(
                            R.string.response_deeplink_host
                        )}" else
                        "https://vipps.no",
                    appInstalled
                )
            }) {
                is HttpResult.Success -> {
                    // ACTION_VIEW on the returned URL lets the system open it in the installed app
                    // or a browser.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(result.data!!.url)
                    )
                    paymentResult.launch(intent)
                }
                is HttpResult.Error -> sendErrorWithCallBack(result.parkeonApiError, thirdPartyPaymentCallBack)
            }
        }
        with(ProgressBarJobUtils) { job.manageProgressbarVisibility() }
    }

    override val checkIfAppInstalled: Boolean = false

    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {
        val job = lifecycleOwner.lifecycleScope.launch {
            // The result code and returned data are ignored; the order's status is fetched from
            // the server instead.
            when (val result = BaseRepository.safeApiCall { Rest.getOrderById(orderConfirmation.orderId) }) {
                is HttpResult.Success -> {
                    // Any other status, a missing order or an HTTP error leaves the callback
                    // uncalled.
                    when (result.data?.lastOrder?.status) {
                        "confirmed", "pending" -> {
                            thirdPartyPaymentCallBack.onSuccess(orderConfirmation)
                        }
                    }
                }

                is HttpResult.Error -> Unit
            }
        }
        with(ProgressBarJobUtils) { job.manageProgressbarVisibility() }
    }

    companion object
}
