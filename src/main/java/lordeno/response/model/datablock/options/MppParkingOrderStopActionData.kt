/*
 * Holds the data for stopping a parking order, built either from a JSON string or from named
 * fields that the secondary constructor serialises into one.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class MppParkingOrderStopActionData(jsonData:String? = null) : TicketingResponseData(jsonData) {
    constructor(
        orderId: String? = null,
        parkingTicketTypeName: String? = null,
        isStoppable: Boolean = false
    ) : this(buildJsonObject{
        put("orderId", orderId)
        // The type name is stored under parkingTicketType, which is the key the
        // parkingTicketTypeName getter reads.
        put("parkingTicketType", parkingTicketTypeName)
        put("isStoppable", isStoppable)
    }.toString())

    val orderId get() = getString("orderId")
    val parkingTicketTypeName get() = getString("parkingTicketType")
    val isStoppable:Boolean get() = getString("isStoppable")?.toBoolean() ?: false
}
