package group.flowbird.mpp.payment.thirdParties.swish

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ProgressBarJobUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwishPaymentPlatform(
    val activity: AbstractActivity,
    val orderConfirmation: OrderConfirmationJson? = null,
    val customerId: String ,
    val pspId: String,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
) : BasePaymentPlatform(thirdPartyPaymentCallBack) {

    override val checkIfAppInstalled: Boolean = true

    override val messageIdIfAppNotInstalled: Int = R.string.swish_not_installed_on_phone

    /**
     * Besides being read by BasePaymentPlatform, this package name limits the intents below to the
     * Swish app.
     */
    override val packageName: String = SWISH_PACKAGE_NAME

    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {
    }

    override fun pay(forceConfirm: Boolean, lifecycleOwner: LifecycleOwner) {
        with(ProgressBarJobUtils) {
            lifecycleOwner.lifecycleScope.launch {
                try {
                    activity.displayProgressDialog()
                    // If the platform was built without an orderConfirmation, the !! throws here,
                    // and the catch below reports that as a failure.
                    val orderConfirmationResponse = Rest.confirmThirdPartyPaymentOrderSuspend(
                        orderConfirmation!!,
                        pspId,
                        null,
                        forceConfirm = forceConfirm
                    )

                    // A non-successful HTTP response never opens Swish and is passed to
                    // proceedFailureResponse instead.
                    if (orderConfirmationResponse.isSuccessful) {
                        val confirmationResponse = orderConfirmationResponse.body()
                        // proceed with payment flow
                        val token = confirmationResponse?.paymentToken
                        // Payment request link according to Swish specifications
                        val paymentIntent = Uri.Builder()
                            .scheme("swish")
                            .authority("paymentrequest")
                            .appendQueryParameter("token", token)
                            .appendQueryParameter("callbackurl", getSwishCallbackUrl(activity,false))
                            .build()
                        val intent = Intent(Intent.ACTION_VIEW, paymentIntent)
                        // With the package set, startActivity throws when Swish is absent rather
                        // than offering another app, and the catch reports it.
                        intent.setPackage(packageName)
                        activity.startActivity(intent)
                    } else {
                        proceedFailureResponse(orderConfirmationResponse, thirdPartyPaymentCallBack)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "can't pay via swish", e)
                    // Cancellation of the lifecycle scope is logged but not reported as a payment
                    // failure.
                    if (e !is CancellationException) {
                        proceedFailureResponse(e, thirdPartyPaymentCallBack)
                    }
                } finally {
                    // Runs after success, failure or cancellation, so the dialog never stays on
                    // screen after the job ends.
                    activity.hideProgressDialog()
                }
            }.manageProgressbarVisibility()
        }
    }

    /**
     * Uses the caller's scope rather than a lifecycle owner, and a callback URL with the top-up
     * path.
     */
    fun topUpEWallet(paymentToken: String, scope: CoroutineScope) {
        with(ProgressBarJobUtils) {
            scope.launch {
                try {
                    // Payment request link according to Swish specifications
                    val swishTopupUrl = Uri.Builder()
                        .scheme("swish")
                        .authority("paymentrequest")
                        .appendQueryParameter("token", paymentToken)
                        .appendQueryParameter("callbackurl", getSwishCallbackUrl(activity,true))
                        .build()
                    val intent = Intent(Intent.ACTION_VIEW, swishTopupUrl)
                    intent.setPackage(packageName)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "can't pay via swish", e)
                    if (e !is CancellationException) {
                        proceedFailureResponse(e, thirdPartyPaymentCallBack)
                    }
                } finally {
                    activity.hideProgressDialog()
                }
            }.manageProgressbarVisibility()
        }
    }

    companion object {
        private const val TAG = "SwishPaymentPlatform"
        const val SWISH_PACKAGE_NAME = "se.bankgirot.swish"
        const val SWISH_SANDBOX_PACKAGE_NAME = "se.bankgirot.swish.sandbox"

        /**
         * Compares the whole string form of the incoming Uri, so any extra query or fragment makes
         * it false, and a null Uri gives false.
         */
        fun isSwishDeeplinkResponse(
            context: Context,
            data: Uri?,
            isTopUpFlow: Boolean
        ): Boolean {
            return data?.toString() == getSwishCallbackUrl(
                context,
                isTopUpFlow
            )
        }

        /**
         * Joins the payment scheme, "://", the app deep link and one of two callback paths, chosen
         * by isTopUpFlow, all read from string resources.
         */
        fun getSwishCallbackUrl(context: Context, isTopUpFlow: Boolean) = (context.getString(R.string.globalPaymentScheme) + "://" +
                context.getString(R.string.appDeepLink) +
                if (isTopUpFlow) {
                context.getString(R.string.globalSwishTopUpCallbackPath)
            } else {
                context.getString(R.string.globalSwishCallbackPath)
            })
    }
}
