package group.flowbird.mpp.model.pojo.trademark

/**
 * The brand's trademark as the server describes it: the countries it is deployed in.
 */
class Trademark(val deploymentCountries: List<DeploymentCountry> = emptyList()) {

    fun getDeploymentCountry(countryCode: String?): DeploymentCountry? =
        deploymentCountries.firstOrNull { it.code.equals(countryCode, ignoreCase = true) }
}
