package group.flowbird.mpp.model.customer

/** Whether a payment method can pay now, by its status text. */
enum class PaymentMethodStatus(val status: String) {
    AVAILABLE("available"), MISSING_TOKEN("missing_token"), NOT_AVAILABLE("not_available");

    companion object {
        fun getByStatusString(status: String?): PaymentMethodStatus? =
            values().firstOrNull { it.status.equals(status, ignoreCase = true) }
    }
}
