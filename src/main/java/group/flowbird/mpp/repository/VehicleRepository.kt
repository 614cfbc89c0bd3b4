package group.flowbird.mpp.repository

import group.flowbird.mpp.db.FlowbirdDB
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.Vehicle
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest

/**
 * The customer's vehicles, over the local database and the server.
 */
class VehicleRepository(val db: FlowbirdDB) : BaseRepository() {

    /** One page (from 1) of the customer's vehicles whose plate or label holds the keyword. */
    suspend fun getVehicles(login: String, keyword: String?, page: Int, count: Int): HttpResult<List<IdentifiedVehicle>> =
        safeApiCall { Rest.api.getVehicles(login, keyword, page, count) }

    /** Stores the vehicle for the customer (login or id). */
    suspend fun createVehicle(login: String, vehicle: Vehicle): HttpResult<IdentifiedVehicle> = safeApiCall {
        Rest.api.createVehicle(login, NotIdentifiedVehicle(vehicle.plate, vehicle.countryCode, vehicle.category, vehicle.label))
    }
}
