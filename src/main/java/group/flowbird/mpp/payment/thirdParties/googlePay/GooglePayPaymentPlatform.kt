/*
 * Runs a Google Pay payment for one order and reports the outcome through the
 * ThirdPartyPaymentCallBack. pay opens the Google Pay sheet via GooglePayHelper. parseResult
 * interprets the activity result of that flow: it reads the response, encodes its token and
 * confirms the order with the backend in a coroutine tied to the given LifecycleOwner. Both steps
 * look up the order's Google Pay payment method again instead of keeping it. The callback is told
 * when a request starts and whether it succeeded or failed.
 */
package group.flowbird.mpp.payment.thirdParties.googlePay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.wallet.AutoResolveHelper
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.order.json.PaymentMethodInterface
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ProgressBarJobUtils
import kotlinx.coroutines.launch
import java.util.Locale

internal class GooglePayPaymentPlatform(
    private val activity: AbstractActivity,
    private val orderConfirmation: OrderConfirmationJson,
    private val pspId: String,
    thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack
) : BasePaymentPlatform(thirdPartyPaymentCallBack) {

    /**
     * Returns the first payment method whose type equals the Google Pay type, ignoring case.
     * Throws NullPointerException if paymentMethods is null or has no such entry.
     */
    private fun findGooglePayPaymentMethod(): PaymentMethodInterface {
        return orderConfirmation.paymentMethods?.find {
            it.type.equals(PaymentMethodType.GOOGLE_PAY.type, true)
        }!!
    }

    /**
     * force and lifecycleOwner are not used here, and the callback is notified before the sheet
     * opens.
     */
    override fun pay(force: Boolean,lifecycleOwner: LifecycleOwner) {
        thirdPartyPaymentCallBack.startEnqueryRequest()
        GooglePayHelper.startPaymentFlow(activity, findGooglePayPaymentMethod(), orderConfirmation)
    }

    @SuppressLint("DefaultLocale")
    override fun parseResult(resultCode: Int, data: Intent?,lifecycleOwner: LifecycleOwner) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // With RESULT_OK but a null Intent, no callback is sent. A non-null Intent that
                // yields no GooglePayResponse ends in the generic error after the let block.
                if (data!=null) {
                    GooglePayHelper.getGooglePayResponse(data)?.let { googlePayResponse ->
                         val job= lifecycleOwner.lifecycleScope.launch {
                                thirdPartyPaymentCallBack.startEnqueryRequest()
                                val token = googlePayResponse
                                    .paymentMethodData
                                    .tokenizationData
                                    .token
                                val paymentMethod = findGooglePayPaymentMethod()
                                // The token is encoded by the provider of the payment method's
                                // PSP, which must be non-null. The pspId from the constructor is
                                // what gets sent to the backend.
                                val encodedToken = GooglePayHelper.getEncodedToken(
                                    token,
                                    paymentMethod.psp!!
                                )

                                val info = googlePayResponse.paymentMethodData.info
                                // safeApiCall wraps the REST call into an HttpResult. The card
                                // network is lower-cased with Locale.US, so "VISA" becomes "visa".
                                val httpResult = BaseRepository.safeApiCall {
                                    Rest.gPayOrderConfirm(
                                        orderConfirmation,
                                        encodedToken, info.cardNetwork.lowercase(Locale.US), info.cardDetails, pspId
                                    )
                                }
                                // Success data is cast to OrderConfirmationJson. An Error is
                                // reported with the message translated from its messageId.
                                if (httpResult is HttpResult.Success) {
                                  thirdPartyPaymentCallBack.onSuccess( httpResult.data as OrderConfirmationJson)
                                  } else if (httpResult is HttpResult.Error) {
                                    sendErrorResultWithCallBack(
                                        false,
                                        activity.getTranslatedString(httpResult.parkeonApiError.messageId),
                                        thirdPartyPaymentCallBack
                                    )
                                  }
                              }
                        //to avoid null object
                        with(ProgressBarJobUtils) { job.manageProgressbarVisibility() }
                        } ?: sendErrorResultWithCallBack(
                            false,
                            activity.getTranslatedString(R.string.errorSomethingWentWrongError),
                            thirdPartyPaymentCallBack
                        )
                    }

            }
            Activity.RESULT_CANCELED -> {
                // The user cancelled the payment attempt
                sendErrorResultWithCallBack(false, activity.getTranslatedString(R.string.payment_flow_cancel), thirdPartyPaymentCallBack)
            }
            AutoResolveHelper.RESULT_ERROR -> {
                // getStatusFromIntent reads the status carried by the error Intent. If there is
                // none, nothing is logged and no callback is called.
                AutoResolveHelper.getStatusFromIntent(data)?.let {
                    Log.e("GPAY", "status code = ${it.statusCode}, message = ${it.statusMessage} ")
                    thirdPartyPaymentCallBack.beforeSendingOrderToThirdPartySdk()
                }
            }
            else -> {
                // Any other result code is reported as a generic failure with a translated
                // message.
                sendErrorResultWithCallBack(
                    false,
                    activity.getTranslatedString(R.string.some_has_gone_wrong),
                    thirdPartyPaymentCallBack
                )
            }
        }
    }


}
