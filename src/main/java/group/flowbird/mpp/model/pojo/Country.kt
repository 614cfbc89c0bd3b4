package group.flowbird.mpp.model.pojo

/**
 * A country as translate/countries describes it: its code and the addresses of its terms and
 * conditions and its personal data policy.
 */
class Country(
    val code: String? = null,
    val termAndConditions: String? = null,
    val personalDataPolicy: String? = null,
    /** Whether the country's customers have the transit tab. */
    val transitFeatureActive: Boolean = false,
    /** The address of the country's legal references page. */
    val legalReferencies: String? = null,
)
