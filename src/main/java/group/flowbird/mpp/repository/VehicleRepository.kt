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

    /** Stores the vehicle for the customer (login or id). */
    suspend fun createVehicle(login: String, vehicle: Vehicle): HttpResult<IdentifiedVehicle> = safeApiCall {
        Rest.api.createVehicle(login, NotIdentifiedVehicle(vehicle.plate, vehicle.countryCode, vehicle.category, vehicle.label))
    }
}
