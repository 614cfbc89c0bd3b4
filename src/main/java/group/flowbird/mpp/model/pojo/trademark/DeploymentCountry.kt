package group.flowbird.mpp.model.pojo.trademark

import group.flowbird.mpp.enumeration.FilterStyle

/**
 * A country the trademark is deployed in: its code, its vehicle categories, whether plates can be
 * looked up in its vehicle registry whether its customers accept a data policy and whether its fines hide their legal information.
 */
class DeploymentCountry(
    val code: String,
    val vehicleCategories: List<String> = emptyList(),
    val vehicleRegistryLookupActive: Boolean = false,
    val emailVerificationActive: Boolean? = null,
    val telephoneVerificationActive: Boolean? = null,
    val dataPrivacyActive: Boolean = false,
    val hideLegalInformation: Boolean? = null,
    /** When the telephone is verified: "beforeRegistration", "afterRegistration" or none. */
    val phoneVerificationTrigger: String? = null,
    /** The data centre (platform) of the country's customers. */
    val platform: String? = null,
    val filterStyle: FilterStyle? = null,
    /** Whether parking is paid after the fact (the account must be set up first). */
    val postPayment: Boolean = false,
    val contact: Contact? = null,
) {
    /** How the country's customers reach customer service. */
    class Contact(val phoneNumber: String? = null)
}
