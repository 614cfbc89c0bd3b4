/*
 * Wraps an error payload held as JSON; each property re-reads its key on access, and the nested
 * data object becomes ErrorData.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class ProductError(jsonData: String? = null): TicketingResponseData(jsonData) {

    val code: String? get() = getString("code")
    val message: String? get() = getString("message")
    val type: String? get() = getString("type")
    val errorData: ErrorData? get() = getDataObject("data") { ErrorData(it) }

}
