package group.flowbird.mpp.model

import group.flowbird.mpp.fragments.vehicles.VehicleCategory
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark

/**
 * The trademark the program read from the server, and what the screens ask of it by country.
 */
object TrademarkSingleton {

    var trademark: Trademark? = null

    fun getDeploymentCountry(countryCode: String?): DeploymentCountry? =
        trademark?.deploymentCountries?.firstOrNull { it.code.equals(countryCode, ignoreCase = true) }

    /** The vehicle categories of the country; none while the trademark is unknown. */
    fun getDeploymentVehicleCategory(countryCode: String?): List<VehicleCategory> =
        getDeploymentCountry(countryCode)?.vehicleCategories?.mapNotNull { VehicleCategory.getByIdentifier(it) } ?: emptyList()
}
