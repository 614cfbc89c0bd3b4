/*
 * Turns a parking data block's JSON into typed values: ticket getters read parkingTicket, vehicle
 * and main-order getters read parkingOrder, and extension and stop data come from extensionOrders
 * and stopOrder. Getters call getDataObject each time they are read and hold no fields of their
 * own. Extension entries get their start times chained from the main order's end time.
 */
package lordeno.response.model.datablock.options

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

class MppParkingSpecificParams(jsonData: String? = null) : DataBlockSpecificParams(jsonData) {

    val ticketNumber: String?
        get() = getString("ticketNumber")

    private fun getParkingOrder(): MppParkingMainOrder {
        return getDataObject("parkingOrder") { MppParkingMainOrder(it) }
    }

    private fun getParkingTicket(): MppParkingTicketResponse {
        return getDataObject("parkingTicket") { MppParkingTicketResponse(it) }
    }

    val vehicle: String?
        get() {
            val vehicle = getParkingOrder().vehicle
            // Null without a plate; otherwise the plate plus "-label" unless the label is missing
            // or is the text "null", so plate AB123 with label Car gives AB123-Car.
            return vehicle.plate?.run { "$this${vehicle.label?.run { if (this != "null") "-$this" else "" }.orEmpty()}"}
        }

    fun getMainParkingOrderInformation(): MppParkingMainOrderInformation {
        return getParkingOrder().mppParkingMainOrderInformation
    }

    val extensionsOrderInformation: List<MppParkingOrderExtensionInformation>
        get() = when (jsonDataAsMap["extensionOrders"]) {
            is JsonObject -> arrayListOf(getDataObject("extensionOrders") { jsonObject ->
                MppExtensionOrder(jsonObject).getExtensionInformation()
            })
            is JsonArray -> getExtensionOrders("extensionOrders")
            else -> listOf()
        }
            .orEmpty()
            .linkExtensionTimes(getMainParkingOrderInformation().endTime)

    private fun getExtensionOrders(key: String): List<MppParkingOrderExtensionInformation>? = getList(key) { jsonObject ->
        MppExtensionOrder(jsonObject).getExtensionInformation()
    }

    // Each extension starts when the previous one (or the main order) ends.
    private fun List<MppParkingOrderExtensionInformation>.linkExtensionTimes(mainEndTime: String?) = runningFold(mainEndTime) { previousTime, information ->
        information.setStartTime(previousTime)
        // Each entry's start is set to the carried time, then its own end is carried on: main end
        // T0 with extensions ending T1 and T2 gives them starts T0 and T1. The receiver list, not
        // the fold result, is returned.
        information.endTime
    }.drop(1).run { this@linkExtensionTimes }

    /**
     * The non-null values of posLabel and city are joined by ", ", so both missing gives an empty
     * string.
     */
    val location: String
        get() = getParkingTicket().run { listOfNotNull(posLabel, city).joinToString(", ") }

    /**
     * True only for a stored "true" in any letter case; a missing or other value gives false.
     */
    val isExtendable: Boolean
        get() = getParkingTicket().getString("isExtendable").toBoolean()

    val extensionActionData: MppParkingOrderExtendActionData
        get() = getParkingTicket().let { ticketResponse ->
            MppParkingOrderExtendActionData(
                ticketNumber,
                ticketResponse.posUrl,
                ticketResponse.status,
                ticketResponse.vehiclePlate,
                ticketResponse.startTime,
                ticketResponse.duration,
                ticketResponse.parkingAmount,
                ticketResponse.freeDuration,
                ticketResponse.endTime,
                isExtendable = isExtendable
            )
        }

    val isStoppable: Boolean
        get() = getParkingTicket().getString("isStoppable").toBoolean()

    val stopOrderActionData: MppParkingOrderStopActionData
        get() = getParkingTicket().let { ticketResponse ->
            MppParkingOrderStopActionData(
                ticketNumber,
                ticketResponse.ticketType,
                isStoppable
            )
        }

    /**
     * Null when the stopOrder key is absent.
     */
    val stopOrderInformation: MppParkingOrderStopInformation?
        get() = when (jsonDataAsMap.containsKey("stopOrder")) {
            true -> getDataObject("stopOrder") { MppStopOrder(it) }.getStopInformation()
            else -> null
        }

}
