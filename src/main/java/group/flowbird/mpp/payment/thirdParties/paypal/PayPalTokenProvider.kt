/*
 * Braintree asks for the token through getClientToken. The answer comes at once from the token the
 * payment service provider already holds, with no request made.
 */
package group.flowbird.mpp.payment.thirdParties.paypal

import android.app.Activity
import com.braintreepayments.api.ClientTokenCallback
import com.braintreepayments.api.ClientTokenProvider
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider

/**
 * Gives Braintree the PayPal client token of the payment service provider.
 */
internal class PayPalTokenProvider(
    private val activity: Activity,
    private val paymentServiceProvider: PaymentServiceProvider,
) : ClientTokenProvider {
    override fun getClientToken(callback: ClientTokenCallback) {
        val token = paymentServiceProvider.clientToken
        // A null or empty token is reported as a failure, so Braintree never receives an empty
        // token.
        if (token.isNullOrEmpty()) {
            callback.onFailure(IllegalStateException("The payment service provider has no PayPal client token"))
        } else {
            callback.onSuccess(token)
        }
    }
}
