package group.flowbird.mpp.model.customer

/** Whose a payment account is, by the id the server gives: the person's or the business's. */
enum class PaymentAccountType(val id: String) {
    PERSONAL("personal"), BUSINESS("business");

    companion object {
        fun getTypeById(id: String?): PaymentAccountType? = values().firstOrNull { it.id.equals(id, ignoreCase = true) }
    }
}
