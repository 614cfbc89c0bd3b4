/*
 * A read-only view of a linked service's "code" and "operatorId" string fields, taken from its
 * JSON data.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

data class LinkedService(private val jsonData: String? = null): TicketingResponseData(jsonData) {
    val code: String?
        get() = getString("code")
    val operatorId: String?
        get() = getString("operatorId")
}
