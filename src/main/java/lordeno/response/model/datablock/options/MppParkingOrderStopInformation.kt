/*
 * Holds the stop timestamp of a parking order; the field constructor writes it under the timestamp
 * key, and stopTimeStamp reads it back from there.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class MppParkingOrderStopInformation(jsonData:String? = null) : TicketingResponseData(jsonData) {
    constructor(
        stopTimeStamp: String? = null,
        confirmed: Boolean = true
    ) : this(buildJsonObject{
        put("timestamp", stopTimeStamp)
    }.toString())

    val stopTimeStamp get() = getString("timestamp")
}
