/*
 * Wraps an order's JSON and exposes its nested "request" and "response" objects as typed wrappers
 * built through getDataObject.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData

open class MppOrder(jsonData: String? = null) : TicketingResponseData(jsonData) {
    internal val request get() = getDataObject("request") { MppOrderRequestContent(it) }
    internal val response get() = getDataObject("response") { MppOrderResponseContent(it) }

    /**
     * The content types declare no fields of their own and only carry the nested JSON.
     */
    class MppOrderRequestContent(jsonData: String? = null) : TicketingResponseData(jsonData) {

    }

    class MppOrderResponseContent(jsonData: String? = null) : TicketingResponseData(jsonData) {

    }
}
