package group.flowbird.mpp.model.pojo.trademark

import group.flowbird.mpp.enumeration.FilterStyle

/**
 * A country the trademark is deployed in: its code, its vehicle categories, whether plates can be
 * looked up in its vehicle registry and whether its customers accept a data policy.
 */
class DeploymentCountry(
    val code: String,
    val vehicleCategories: List<String> = emptyList(),
    val vehicleRegistryLookupActive: Boolean = false,
    val emailVerificationActive: Boolean? = null,
    val telephoneVerificationActive: Boolean? = null,
    val dataPrivacyActive: Boolean = false,
    val filterStyle: FilterStyle? = null,
    /** When the phone must be verified ("afterRegistration", ...); null: not asked for. */
    val telephoneVerificationTrigger: String? = null,
    /** Whether parking is paid after the fact (the account must be set up first). */
    val postPayment: Boolean = false,
    val contact: Contact? = null,
) {
    /** How the country's customers reach customer service. */
    class Contact(val phoneNumber: String? = null)
}
