/*
 * Base wrapper that reads a parking order's times, duration and price fields from the JSON as
 * nullable strings; it is open so the extension information type can reuse these getters.
 */
package lordeno.response.model.datablock.options

import lordeno.response.json.TicketingResponseData

open class MppParkingOrderInformation : TicketingResponseData {
    constructor(jsonData:String? = null) : super(jsonData)

    val startTime:String? get() = getString("startTime")
    val endTime:String? get() = getString("endTime")
    val duration:String? get() = getString("duration")
    val formattedPrice:String? get() = getString("formattedPrice")
    val price:String? get() = getString("price")
    val currency:String? get() = getString("currency")
}
