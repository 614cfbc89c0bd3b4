/*
 * Reads the field and message strings of an add-product failure payload; absent or null entries
 * give null.
 */
package lordeno.response.error

import lordeno.response.json.TicketingResponseData

class AddProductFailureErrorContent(jsonData: String? = null) : TicketingResponseData(jsonData) {
     internal fun getErrorField(): String? {
        return  getString("field")
    }

     internal fun getMessage(): String? {
        return  getString("message")
    }
}
