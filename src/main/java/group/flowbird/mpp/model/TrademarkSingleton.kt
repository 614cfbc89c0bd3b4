package group.flowbird.mpp.model

import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark

/** The brand's trademark as the server last sent it, read by the screens for per-country rules. */
object TrademarkSingleton {

    var trademark: Trademark? = null

    fun getDeploymentCountry(countryCode: String?): DeploymentCountry? = trademark?.getDeploymentCountry(countryCode)
}
