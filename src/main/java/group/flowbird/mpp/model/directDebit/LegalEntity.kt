package group.flowbird.mpp.model.directDebit

/**
 * The operator's legal entity: whether it takes direct debits, how an account is validated (and for
 * how much, in its currency) and the provider that validates it.
 */
class LegalEntity(
    val directDebitActive: Boolean? = null,
    val directDebitValidationMethod: String? = null,
    val currency: String? = null,
    val directDebitValidationAmount: String? = null,
    val defaultPSPReferenceForDirectDebit: String? = null
)
