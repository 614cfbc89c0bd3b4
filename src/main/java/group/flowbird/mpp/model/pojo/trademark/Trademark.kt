package group.flowbird.mpp.model.pojo.trademark

/**
 * Body type of RestApi calls (see rest/RestApi.kt): the brand, with the countries it is deployed in.
 */
class Trademark(val deploymentCountries: List<DeploymentCountry> = emptyList()) {

    fun getDeploymentCountry(countryCode: String?): DeploymentCountry? =
        deploymentCountries.firstOrNull { it.countryCode.equals(countryCode, ignoreCase = true) }
}

/** A country the brand is deployed in, with the rules that apply there. */
class DeploymentCountry(
    val countryCode: String? = null,
    val emailVerificationActive: Boolean? = null,
    val telephoneVerificationActive: Boolean? = null,
)
