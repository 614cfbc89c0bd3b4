/*
 * Models the JSON of Google Pay API version 2 requests as Kotlin data classes. A readiness check
 * and a payment data request share the same list of allowed card methods. Each request turns
 * itself into the wallet library's request by serializing with Gson and passing the text to that
 * library's fromJson. Defaults fill in apiVersion 2, apiVersionMinor 0, type CARD and tokenization
 * type PAYMENT_GATEWAY.
 */
package group.flowbird.mpp.model.googlePay.request

import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.gson.Gson

/** A card payment method of a Google Pay request (API version 2 JSON). */
data class AllowedPaymentMethods(
    val type: String = "CARD",
    val parameters: PaymentTypeParameters,
    val tokenizationSpecification: TokenizationSpecification?,
)

/**
 * Gson leaves null fields out by default, so a null allowedCardNetworks is absent from the JSON
 * rather than written as null.
 */
data class PaymentTypeParameters(val allowedAuthMethods: List<String>, val allowedCardNetworks: List<String>?)

/** The gateway that turns the card into a token for the payment provider. */
data class TokenizationSpecification(val type: String = "PAYMENT_GATEWAY", val parameters: ParametersDirect)

data class ParametersDirect(val paymentId: String, val paymentMerchant: String) {
    val gateway: String get() = paymentId
    val gatewayMerchantId: String get() = paymentMerchant
}

data class TransactionInfo(val currencyCode: String, val totalPriceStatus: String) {
    val totalPrice: String get() = totalPriceStatus
}

data class IsReadyToPayRequestLocal(
    val apiVersion: Int = 2,
    val apiVersionMinor: Int = 0,
    val allowedPaymentMethods: List<AllowedPaymentMethods>,
) {
    /**
     * Gson writes the Kotlin field names as the JSON keys, so the property names here must match
     * the API's keys for fromJson to accept them.
     */
    fun convertToIsReadyToPayRequest(): IsReadyToPayRequest = IsReadyToPayRequest.fromJson(Gson().toJson(this))
}

data class PaymentDataRequestLocal(
    val apiVersion: Int = 2,
    val apiVersionMinor: Int = 0,
    val allowedPaymentMethods: List<AllowedPaymentMethods>,
    val transactionInfo: TransactionInfo,
) {
    /**
     * Same conversion as the readiness check, with transactionInfo added to the JSON.
     */
    fun convertToPaymentRequest(): PaymentDataRequest = PaymentDataRequest.fromJson(Gson().toJson(this))
}
