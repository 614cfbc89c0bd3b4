package group.flowbird.mpp.model.models

/** Kinds of payment account. */
enum class PaymentMethodType {
    BANK_CARD
}
