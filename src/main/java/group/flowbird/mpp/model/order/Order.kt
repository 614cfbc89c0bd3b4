package group.flowbird.mpp.model.order

import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle

/** The parking order being prepared: the car it is for. */
class Order {
    var car: IdentifiedVehicle? = null

    fun updateVehicle(vehicle: IdentifiedVehicle?) {
        car = vehicle
    }
}
