/*
 * Typed views over ticket-option and parking-order JSON, plus a builder for the parking specific
 * params string. Each order property is computed, so every read builds a new object. The
 * information getters wrap the order's whole jsonDataAsString rather than a nested key, so the
 * order and its information read the same JSON.
 */
package lordeno.response.model.datablock.options

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Options of a ticket that no third party gives a meaning to. */
class UnDefinedSpecificParams(jsonData: String?) : DataBlockSpecificParams(jsonData)

/** The parking order a parking ticket was bought with. */
class MppParkingMainOrder(jsonData: String?) : MppOrder(jsonData) {
    val vehicle: Vehicle get() = getDataObject("vehicle") { Vehicle(it) }
    val mppParkingMainOrderInformation: MppParkingMainOrderInformation
        get() = MppParkingMainOrderInformation(jsonDataAsString)
}

class MppParkingMainOrderInformation(jsonData: String?) : MppParkingOrderInformation(jsonData)

class MppExtensionOrder(jsonData: String?) : MppOrder(jsonData) {
    fun getExtensionInformation() = MppParkingOrderExtensionInformation(jsonDataAsString)
}

class MppStopOrder(jsonData: String?) : MppOrder(jsonData) {
    fun getStopInformation() = MppParkingOrderStopInformation(jsonDataAsString)
}

/**
 * Always writes all six keys. kotlinx turns a null String into JSON null, so for example duration
 * = null gives "duration":null instead of dropping the key.
 */
fun buildMppParkingSpecificParams(
    startTime: String?, endTime: String?, duration: String?,
    formattedPrice: String?, price: String?, currency: String?
): String = buildJsonObject {
    put("startTime", startTime)
    put("endTime", endTime)
    put("duration", duration)
    put("formattedPrice", formattedPrice)
    put("price", price)
    put("currency", currency)
}.toString()
