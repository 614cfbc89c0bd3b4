/*
 * Runs a PayPal checkout through Braintree and then confirms the order with the backend. pay
 * fetches the payment service provider for pspId, builds a Braintree PayPal client and starts
 * vault tokenization. A successful nonce flows into onNonceReceived, which trades it for a token,
 * confirms the order with that token, and publishes the confirmed order with a built payment
 * method through NotificationCenter under code 224. Each step runs as a coroutine in the lifecycle
 * owner's scope, and its job is handed to ProgressBarJobUtils. Failures show a translated PayPal
 * error alert, except a failed token exchange, which goes to activity.onUnSuccessResponse.
 */
package group.flowbird.mpp.payment.thirdParties.paypal

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.braintreepayments.api.PayPalVaultRequest
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.payment.thirdParties.BasePaymentPlatform
import group.flowbird.mpp.payment.thirdParties.ThirdPartyPaymentCallBack
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.ProgressBarJobUtils
import kotlinx.coroutines.launch

/**
 * Handles one checkout for one order and psp id; the result callback is passed on to the base
 * class.
 */
internal class PayPalPaymentPlatform constructor(
        private val activity: AbstractActivity,
        private val orderConfirmation: OrderConfirmationJson,
        private val pspId: String,
        private val customerModel: CustomerModel?,
        thirdPartyPaymentCallBack: ThirdPartyPaymentCallBack) : BasePaymentPlatform(thirdPartyPaymentCallBack) {

    /**
     * Payload sent with notification 224; it pairs the order returned by the confirm call with the
     * payment method built from the token and the PayPal email.
     */
    data class PaypalOrderAndPaymentData(val orderConfirmation: OrderConfirmationJson, val paymentMethodModel: PaymentMethodModel)

    /**
     * Second stage, called only from the listener's success callback; it uses the same provider
     * and lifecycle owner that pay used.
     */
    private fun onNonceReceived(nonce: PayPalAccountNonce, paymentServiceProvider: PaymentServiceProvider, lifecycleOwner: LifecycleOwner) {

        val job = lifecycleOwner.lifecycleScope.launch {
            //The nonce is exchanged for an Eagle token
            when (val result = BaseRepository.safeApiCall {
                // Both the nonce string and the nonce object go to the backend, together with the
                // provider fetched in pay.
                Rest.getEaglePaypalToken(nonce.string, nonce, paymentServiceProvider)
            }) {
                is HttpResult.Success -> {
                    // The token and the PayPal email are read outside safeApiCall, so if
                    // either is missing an error is shown here.
                    val token = result.data?.tokenizationOutput?.token
                    val paypalEmail = nonce.email
                    // If either value is missing, the coroutine ends after the alert, so no order
                    // confirmation request is sent.
                    if (token == null || paypalEmail == null) {
                        activity.displayAlertDialog(activity.getTranslatedString(R.string.checkout_paypal_error_header))
                        return@launch
                    }

                    //The order is confirmed once the token has been received
                    when (val orderResult = BaseRepository.safeApiCall { Rest.payPalOrderConfirm(orderConfirmation, token, "paypal", pspId) }) {
                        is HttpResult.Success -> {
                            // All the pieces for the Pay screen are received now
                            val paymentMethod = buildPaymentMethod(token = token, email = paypalEmail)
                            // Whatever is registered for code 224 receives the result; this class
                            // neither shows the Pay screen nor calls the third-party callback
                            // itself.
                            NotificationCenter.notify(224, PaypalOrderAndPaymentData(orderResult.data!!, paymentMethod))
                        }
                        is HttpResult.Error -> {
                            // A failed confirmation shows the same generic header as the other
                            // PayPal failures, and the error detail is not passed on.
                            activity.displayAlertDialog(activity.getTranslatedString(R.string.checkout_paypal_error_header))
                        }
                    }
                }
                is HttpResult.Error -> activity.onUnSuccessResponse(result.parkeonApiError)
            }
        }
        /**
         * The job is handed over as soon as it is launched, while the network calls are still
         * running.
         */
        ProgressBarJobUtils.manageProgressbarVisibility(job = job)

    }

    /**
     * Fixed labels mark the method as PayPal; only the customer, psp and token vary. With no
     * customer model, customer becomes an empty string. For example, pspId "P1" and token "T9"
     * give psp "P1" and eagleDirectLabel "T9".
     */
    private fun buildPaymentMethod(token: String, email: String): PaymentMethodModel {
        return PaymentMethodModel.create(
                id = "paypal",
                customer = customerModel?.customerId ?: "",
                method = "eagle",
                psp = pspId,
                type = "paypal",
                brand = "paypal",
                eagleDirectLabel = token,
                paypalEmail = email
        )
    }

    override fun pay(force: Boolean, lifecycleOwner: LifecycleOwner) {

        // The coroutine is tied to the owner's lifecycle, so it is cancelled when that owner is
        // destroyed.
        val job = lifecycleOwner.lifecycleScope.launch {
            // Fetch the payment service provider
            when (val result = BaseRepository.safeApiCall { Rest.getPaymentServiceProvider(pspId, customerModel!!) }) {

                is HttpResult.Success -> {
                    val paymentServiceProvider = result.data!!
                    //Begin a payment with Paypal
                    val tokenProvider = PayPalTokenProvider(activity, paymentServiceProvider)
                    val braintreeClient = BraintreeClient(activity, tokenProvider)
                    val payPalClient = PayPalClient(activity, braintreeClient)
                    // The listener is set before tokenization starts so that the flow's outcome
                    // reaches onNonceReceived or the alert.
                    payPalClient.setListener(object : PayPalListener {
                        override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) = onNonceReceived(payPalAccountNonce, paymentServiceProvider, lifecycleOwner)
                        override fun onPayPalFailure(error: Exception) = activity.displayAlertDialog(activity.getTranslatedString(R.string.checkout_paypal_error_header))
                    })

                    // This is a vault request with default settings; no amount is set here.
                    val paypalRequest = PayPalVaultRequest()
                    // This starts the PayPal flow from the activity. Its result comes back through
                    // the listener, not through parseResult.
                    payPalClient.tokenizePayPalAccount(activity, paypalRequest)

                }
                is HttpResult.Error -> {
                    activity.displayAlertDialog(activity.getTranslatedString(R.string.checkout_paypal_error_header))
                }
            }
        }
        ProgressBarJobUtils.manageProgressbarVisibility(job = job)
    }

    /**
     * Empty because PayPal results come back through PayPalListener, not through an activity
     * result Intent.
     */
    override fun parseResult(resultCode: Int, data: Intent?, lifecycleOwner: LifecycleOwner) {
        //No need to parse the third party result for Paypal
    }
}
