/*
 * Extends parking order information with a constructor that takes the fields directly and a setter
 * that writes the start time into the wrapped JSON.
 */
package lordeno.response.model.datablock.options

class MppParkingOrderExtensionInformation(jsonData:String? = null) : MppParkingOrderInformation(jsonData) {
    internal constructor(
        startTime:String? = null,
        endTime:String? = null,
        duration:String? = null,
        formattedPrice:String? = null,
        price:String? = null,
        currency:String? = null
    ) : this(buildMppParkingSpecificParams(startTime, endTime, duration, formattedPrice, price, currency))

    /**
     * A null argument leaves the stored start time untouched and returns null.
     */
    internal fun setStartTime(startTime:String?) = startTime?.let { setString("startTime", it) }
}
