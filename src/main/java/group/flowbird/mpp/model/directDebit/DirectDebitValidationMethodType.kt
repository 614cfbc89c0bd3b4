package group.flowbird.mpp.model.directDebit

/** How a legal entity validates a new direct debit account (LegalEntity.directDebitValidationMethod). */
enum class DirectDebitValidationMethodType(val method: String) {
    IDEAL("ideal")
}
