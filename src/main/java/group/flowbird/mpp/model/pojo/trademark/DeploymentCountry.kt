package group.flowbird.mpp.model.pojo.trademark

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import group.flowbird.mpp.enumeration.FilterStyle

/**
 * A country the trademark is deployed in: its code, its vehicle categories, whether plates can be
 * looked up in its vehicle registry whether its customers accept a data policy and whether its fines hide their legal information and whether parking is paid afterwards.
 */
class DeploymentCountry @JsonCreator constructor(
    @JsonProperty("code") val code: String,
    @JsonProperty("vehicleCategories") val vehicleCategories: List<String> = emptyList(),
    @JsonProperty("vehicleRegistryLookupActive") val vehicleRegistryLookupActive: Boolean = false,
    @JsonProperty("emailVerificationActive") val emailVerificationActive: Boolean? = null,
    @JsonProperty("telephoneVerificationActive") val telephoneVerificationActive: Boolean? = null,
    @JsonProperty("dataPrivacyActive") val dataPrivacyActive: Boolean = false,
    @JsonProperty("hideLegalInformation") val hideLegalInformation: Boolean? = null,
    /** When the telephone is verified: "beforeRegistration", "afterRegistration" or none. */
    @JsonProperty("phoneVerificationTrigger") val phoneVerificationTrigger: String? = null,
    /** The data centre (platform) of the country's customers. */
    @JsonProperty("platform") val platform: String? = null,
    @JsonProperty("filterStyle") val filterStyle: FilterStyle? = null,
    /** Whether parking is paid after the fact (the account must be set up first). */
    @JsonProperty("postPayment") val postPayment: Boolean = false,
    @JsonProperty("contact") val contact: Contact? = null,
) {
    /** How the country's customers reach customer service. */
    class Contact @JsonCreator constructor(@JsonProperty("phoneNumber") val phoneNumber: String? = null)
}
