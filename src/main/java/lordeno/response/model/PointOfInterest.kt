/*
 * Exposes one point of interest from a ticketing JSON response as typed, read-only properties,
 * each re-read through the inherited getString on every access. Text fields come back as nullable
 * strings, flags become booleans, and the two coordinates become nullable doubles.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class PointOfInterest(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val action get() = getString("action")
    val actionLabel get() = getString("actionLabel")
    val category get() = getString("category")
    val color get() = getString("color")
    val country get() = getString("country")
    val details get() = getString("details")
    /**
     * Reads the snake_case key external_id, unlike the camelCase keys around it.
     */
    val externalId get() = getString("external_id")
    val id get() = getString("id")
    val itemType get() = getString("itemType")
    /**
     * Only a value equal to "true", ignoring case, gives true; a missing key or other text such as
     * "1" gives false, as for every is-flag here.
     */
    val isEnabled get() = getString("enabled")?.toBoolean() ?: false
    val label get() = getString("label")
    /**
     * Read from the flattened key location_0_coordinate; text that is not a number, like "n/a",
     * yields null rather than an exception.
     */
    val latitude get() = getString("location_0_coordinate")?.toDoubleOrNull()
    val location get() = getString("location")
    val longitude get() = getString("location_1_coordinate")?.toDoubleOrNull()
    val operatorId get() = getString("operatorId")
    val parkCode get() = getString("parkCode")
    val isPayBySpace get() = getString("payBySpace")?.toBoolean() ?: false
    val posNumber get() = getString("posNumber")
    val isImperialUnits get() = getString("imperialUnits")?.toBoolean() ?: false
    val pinText get() = getString("pinText")
    val isPinTextActive get() = getString("pinTextActive")?.toBoolean() ?: false
    val platform get() = getString("platform")
    val source get() = getString("source")
    val isStartStop get() = getString("startStop")?.toBoolean() ?: false
    val tariff get() = getString("tariff")
    val tariffDetails get() = getString("tariffDetails")
    val timezone get() = getString("timezone")
    val trademark get() = getString("trademark")
    val updated get() = getString("updated")
    val version get() = getString("version")
    val zoneNumber get() = getString("zoneNumber")
}
