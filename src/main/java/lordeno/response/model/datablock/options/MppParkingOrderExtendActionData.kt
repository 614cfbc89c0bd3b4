/*
 * Carries the data for extending a parking order as JSON. The secondary constructor serialises the
 * named values into a JSON object string and passes it to the primary constructor, and the getters
 * read the same keys back. Either entry point gives an object with the same getters, whether it
 * was built from a received string or from local fields.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class MppParkingOrderExtendActionData(jsonData:String? = null): TicketingResponseData(jsonData) {
    /**
     * Every key is written even when its argument is null, so the built JSON always holds all
     * eleven keys.
     */
    constructor(
        orderId: String? = null,
        pos: String? = null,
        userType: String? = null,
        vehiclePlate: String? = null,
        startTime: String? = null,
        duration: String? = null,
        parkingAmount: String? = null,
        freeDuration: String? = null,
        paidEndTime: String? = null,
        parkingTheme: String? = null,
        isExtendable:Boolean = false
    ) : this(buildJsonObject{
        put("orderId",orderId)
        // The pos argument is stored under posUrl, which is the key the posUrl getter reads back.
        put("posUrl",pos)
        put("userType",userType)
        put("vehiclePlate",vehiclePlate)
        put("startTime",startTime)
        put("duration",duration)
        put("parkingAmount",parkingAmount)
        put("freeDuration",freeDuration)
        put("paidEndTime",paidEndTime)
        put("parkingTheme",parkingTheme)
        put("isExtendable",isExtendable)
    }.toString())

    val orderId get() = getString("orderId")
    val posUrl get() = getString("posUrl")
    val userType get() = getString("userType")
    val vehiclePlate get() = getString("vehiclePlate")
    val startTime get() = getString("startTime")
    val duration get() = getString("duration")
    val parkingAmount get() = getString("parkingAmount")
    val freeDuration get() = getString("freeDuration")
    val paidEndTime get() = getString("paidEndTime")
    val parkingTheme get() = getString("parkingTheme")
    val isExtendable:Boolean get() = getString("isExtendable")?.toBoolean() ?: false
}
