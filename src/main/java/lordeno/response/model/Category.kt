/*
 * Read-only view of a category JSON object, exposing its image and name strings.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class Category(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val image
        get() = getString("image")

    val name
        get() = getString("name")
}
