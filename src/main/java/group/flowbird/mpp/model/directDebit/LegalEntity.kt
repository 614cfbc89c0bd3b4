package group.flowbird.mpp.model.directDebit

/** The operator's legal entity: whether it takes direct debits, and how an account is validated. */
class LegalEntity(
    val directDebitActive: Boolean? = null,
    val directDebitValidationMethod: String? = null
)
