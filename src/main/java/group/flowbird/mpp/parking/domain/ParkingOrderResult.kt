package group.flowbird.mpp.parking.domain

import android.location.Location
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

/**
 * The outcome of asking the server for a parking order.
 */
sealed class ParkingOrderResult {
    /** The order is created (and kept as the account's order confirmation). */
    data class GoToArriveParking(val orderConfirmation: OrderConfirmationJson) : ParkingOrderResult()

    data class ShowError(val parkeonApiError: ParkeonApiError) : ParkingOrderResult()

    /** The server refused with a wording of its own to show. */
    data class ShowErrorWording(val error: ParkeonApiError) : ParkingOrderResult()

    /** The time to create the order has passed. */
    data class ShowCreationExpiredError(val error: ParkeonApiError) : ParkingOrderResult()

    /** The vehicle already has a ticket here; creating another one needs isForce. */
    data class ShowDuplicateTicketFound(
        val pos: Pos,
        val vehicle: IdentifiedVehicle,
        val currentLocation: Location?,
        val isForce: Boolean,
    ) : ParkingOrderResult()
}
