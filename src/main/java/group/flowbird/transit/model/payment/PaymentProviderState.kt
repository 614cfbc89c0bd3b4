package group.flowbird.transit.model.payment

/** Who takes the payment of a basket: the program's own payment system or the products' third party. */
sealed class PaymentProviderState

data class FlowbirdPaymentProviderState(val paymentSystem: String) : PaymentProviderState()

data class ThirdPartyPaymentProviderState(
    val operatorId: String?,
    val thirdPartAdapterId: String?
) : PaymentProviderState()
