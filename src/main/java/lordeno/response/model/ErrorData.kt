/*
 * Read-only error detail with code and message strings and a numeric status, which ErrorDataBlock
 * checks for 401.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class ErrorData(
    jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val code
        get() = getString("code")

    val message
        get() = getString("message")

    val status
        get() = getInt("status")
}
