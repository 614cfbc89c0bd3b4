/*
 * Read-only view of a distribute reply, wrapping its basket, finalization and errors in their own
 * models.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class DistributeResponse(
    jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val basket
        get() = getDataObject("basket") { Basket(it) }

    val finalization
        get() = getDataObject("finalization") { Finalization(it) }

    /**
     * Read from the "errors" key.
     */
    val distributeErrors
        get() = getList("errors") { DistributeError(it) }
}
