package group.flowbird.mpp.model.pojo.trademark

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The brand's trademark as the server describes it (XML): the countries it is deployed in.
 */
class Trademark @JsonCreator constructor(
    @JsonProperty("deploymentCountries") val deploymentCountries: List<DeploymentCountry> = emptyList(),
) {

    fun getDeploymentCountry(countryCode: String?): DeploymentCountry? =
        deploymentCountries.firstOrNull { it.code.equals(countryCode, ignoreCase = true) }
}
