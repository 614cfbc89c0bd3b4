package group.flowbird.mpp.model.pojo.trademark

/**
 * A country the trademark is deployed in: its code, its vehicle categories, whether plates can be
 * looked up in its vehicle registry whether its customers accept a data policy and whether its fines hide their legal information and whether parking is paid afterwards.
 */
class DeploymentCountry(
    val code: String,
    val vehicleCategories: List<String> = emptyList(),
    val vehicleRegistryLookupActive: Boolean = false,
    val emailVerificationActive: Boolean? = null,
    val telephoneVerificationActive: Boolean? = null,
    val dataPrivacyActive: Boolean = false,
    val hideLegalInformation: Boolean? = null,
    val postPayment: Boolean? = null
)
