/*
 * Posts an arrive order as an XML body through Rest.api.orderCreate, wrapped in
 * BaseRepository.safeApiCall, and maps the HttpResult to a ParkingOrderResult for the screen. Only
 * a success with a body is stored in the account repository. A 409 conflict on a first attempt
 * returns ShowDuplicateTicketFound carrying the same inputs. The screen can then retry through
 * initDuplicateTicketParking, which always sends the force flag.
 */
package group.flowbird.mpp.parking.domain

import android.location.Location
import com.google.gson.Gson
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import javax.inject.Inject

/**
 * Creates the parking orders of the parking flow: an "arrive" order for a vehicle at a point of
 * sale, kept as the account's order confirmation for the pay screen.
 */
class ParkingInteractor @Inject constructor(private val flowbirdRepository: FlowbirdRepository) {

    suspend fun initArriveParking(pos: Pos, vehicle: IdentifiedVehicle, currentLocation: Location?, isForce: Boolean): ParkingOrderResult {
        val result = BaseRepository.safeApiCall {
            // The force flag goes to the server as "yes" when isForce is set and as null
            // otherwise.
            Rest.api.orderCreate(ACTION_ARRIVE, if (isForce) "yes" else null, null, arriveOrder(pos, vehicle, currentLocation))
        }
        return when (result) {
            is HttpResult.Success -> result.data?.let {
                // The pay screen reads the confirmation from this account field, so it is set
                // before the result goes back.
                flowbirdRepository.accountRepository.orderConfirmation = it
                // A Success with a null body is not stored and falls to the generic error below.
                ParkingOrderResult.GoToArriveParking(it)
            } ?: ParkingOrderResult.ShowError(group.flowbird.mpp.utils.errorManagement.ParkeonApiError.defaultError)
            is HttpResult.Error -> when {
                // The branches are checked in order. With isForce, a 409 skips this branch and
                // ends as a wording or a generic error. For example, code 409 with isForce false
                // returns the duplicate-ticket result.
                result.code == HTTP_CONFLICT && !isForce -> ParkingOrderResult.ShowDuplicateTicketFound(pos, vehicle, currentLocation, isForce)
                result.code == HTTP_GONE -> ParkingOrderResult.ShowCreationExpiredError(result.parkeonApiError)
                // A server error that carries a messageId gets its own wording; any other error
                // shows the default display.
                result.parkeonApiError.messageId != null -> ParkingOrderResult.ShowErrorWording(result.parkeonApiError)
                else -> ParkingOrderResult.ShowError(result.parkeonApiError)
            }
        }
    }

    /** The same order again, once the customer has chosen to buy a second ticket. */
    suspend fun initDuplicateTicketParking(pos: Pos, vehicle: IdentifiedVehicle, currentLocation: Location?, isForce: Boolean): ParkingOrderResult =
        initArriveParking(pos, vehicle, currentLocation, true)

    /**
     * The point of sale is embedded as its Gson JSON text. The location element is added only when
     * a location is known.
     */
    private fun arriveOrder(pos: Pos, vehicle: IdentifiedVehicle, location: Location?): String =
        "<order><parkingTicket><class>$ACTION_ARRIVE</class><pos>${xml(Gson().toJson(pos))}</pos>" +
            "<vehicle><plate>${xml(vehicle.plate)}</plate><countryPlate>${xml(vehicle.countryCode)}</countryPlate></vehicle>" +
            (location?.let { "<location><latitude>${it.latitude}</latitude><longitude>${it.longitude}</longitude></location>" } ?: "") +
            "</parkingTicket></order>"

    /**
     * Null becomes "". "&" is replaced first so the entities added afterwards are not escaped
     * twice: "A<B&C" gives "A&lt;B&amp;C".
     */
    private fun xml(text: String?): String =
        (text ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        private const val ACTION_ARRIVE = "arrive"
        private const val HTTP_CONFLICT = 409
        private const val HTTP_GONE = 410
    }
}
