package group.flowbird.mpp.model.models

/** The card of a payment account as the screens show it. */
data class PaymentMethodData(
    val cardNumber: String? = null,
    val cardExpiryDate: String? = null,
    val cardName: String? = null,
    val cardType: String? = null
)
