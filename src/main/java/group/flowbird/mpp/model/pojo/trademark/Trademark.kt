package group.flowbird.mpp.model.pojo.trademark

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper

/**
 * The brand's trademark as the server describes it (XML): the countries it is deployed in.
 */
class Trademark @JsonCreator constructor(
    @JacksonXmlElementWrapper(localName = "deploymentCountries")
    @JsonProperty("deploymentCountry")
    val deploymentCountries: List<DeploymentCountry> = emptyList(),
) {

    fun getDeploymentCountry(countryCode: String?): DeploymentCountry? =
        deploymentCountries.firstOrNull { it.code.equals(countryCode, ignoreCase = true) }
}
