/*
 * Reads a vehicle's plate, category, country and label from JSON, each from its same-named key
 * through getString on every access.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData

class Vehicle(
    jsonData: String? = null
) : TicketingResponseData(jsonData) {

    internal val plate: String?
        get() = getString("plate")

    internal val category: String?
        get() = getString("category")

    internal val country: String?
        get() = getString("country")

    internal val label: String?
        get() = getString("label")
}
