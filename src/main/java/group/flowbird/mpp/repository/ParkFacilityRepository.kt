package group.flowbird.mpp.repository

import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest

/**
 * The trademark's park facilities as the server lists them, read once and kept; the default one
 * is where the map goes without a location.
 */
class ParkFacilityRepository {

    @Volatile
    private var parkFacilities: List<ParkFacility>? = null

    /** The facilities read so far (none before the first load). */
    fun readParkFacilityList(): List<ParkFacility> = parkFacilities.orEmpty()

    suspend fun loadParkFacilities(): List<ParkFacility> {
        parkFacilities?.let { return it }
        val result = BaseRepository.safeApiCall { Rest.api.searchParkFacilities(null) }
        val list = (result as? HttpResult.Success)?.data.orEmpty()
        if (result is HttpResult.Success) parkFacilities = list
        return list
    }

    /** The facility marked default, else the first one. */
    suspend fun getDefaultParkFacility(): ParkFacility? {
        val list = loadParkFacilities()
        return list.firstOrNull { it.isDefault } ?: list.firstOrNull()
    }

    companion object {
        val shared = ParkFacilityRepository()
    }
}
