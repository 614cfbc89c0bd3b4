package group.flowbird.mpp.model.models

/**
 * A payment account of the customer (body type of RestApi calls, see rest/RestApi.kt); uid names
 * it to the ticketing server when a basket is paid with it.
 */
data class PaymentMethodModel(
    val accountType: String? = null,
    var isDefaultPayment: Boolean = false,
    val accountName: String? = null,
    val paymentMethodData: PaymentMethodData? = null,
    val uid: String? = null
)
