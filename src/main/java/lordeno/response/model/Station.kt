/*
 * Describes a station from JSON, parsing coordinates from text and building the extra data under
 * the data key according to the third-party adapter id.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData
import kotlinx.serialization.json.JsonObject

class Station(jsonData: String? = null): TicketingResponseData(jsonData) {

    val id: String? get() = getString("id")
    val name: String? get() = getString("name")
    val operatorId: String? get() = getString("operatorId")
    /**
     * A missing or unparsable coordinate gives null rather than throwing.
     */
    val latitude: Double? get() = getString("lat")?.toDoubleOrNull()
    val longitude: Double? get() = getString("lon")?.toDoubleOrNull()
    val altitude: Double? get() = getString("altitude")?.toDoubleOrNull()
    val thirdPartyAdapterId: String? get() = getString("thirdPartyAdapterId")
    /**
     * The caller passes the constructor, so any StationData type can be built from the data JSON.
     */
    fun <T : StationData> getStationData(stationDataInitFunc: (String) -> T): T? =
        getDataObject("data") { stationDataInitFunc(it) }
    fun getStationDataAsJsonObject(): JsonObject? =
        getDataJsonObject("data")
    /**
     * With data present, adapter id ext-pbsc gives PBSC data and any other id not-defined data
     * holding the JSON; without data, not-defined data is built with no JSON.
     */
    fun getStationDataAccordingAdapterId(): StationData? = getDataJsonObject("data")?.let {
        when (thirdPartyAdapterId) {
            "ext-pbsc" -> PBSCStationData(it.toString())
            else -> NotDefinedStationData(it.toString())
        }
    } ?: NotDefinedStationData()
}
