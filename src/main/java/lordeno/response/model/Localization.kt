/*
 * Wraps a location's address, latitude and longitude, each read from and written to its own JSON
 * key.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

data class Localization(val jsonData: String? = null): TicketingResponseData(jsonData) {
    val address:String?
        get() = getString("address")

    fun setAddress(value: String) {
        setString("address", value)
    }

    val lat:String?
        get() = getString("lat")

    fun setLat(value: String) {
        setString("lat", value)
    }

    /**
     * Latitude and longitude stay strings here, so callers must parse them to numbers themselves.
     */
    val long:String?
        get() = getString("long")

    fun setLong(value: String) {
        setString("long", value)
    }
}
