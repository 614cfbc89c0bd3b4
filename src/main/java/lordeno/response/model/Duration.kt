/*
 * Read-write pair of duration value and type, both held as strings.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class Duration(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {

    /**
     * Maps to the JSON key "value".
     */
    var durationValue
        get() = getString("value")
        set(value) = setString("value", value)

    var type
        get() = getString("type")
        set(value) = setString("type", value)
}
