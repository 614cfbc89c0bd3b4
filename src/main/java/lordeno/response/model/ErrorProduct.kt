/*
 * Read-only view of a product error holding its code, id, label and reason, all read as strings.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class ErrorProduct(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val code
        get() = getString("code")

    val id
        get() = getString("id")

    val label
        get() = getString("label")

    val reason
        get() = getString("reason")
}
