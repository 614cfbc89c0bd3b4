package group.flowbird.mpp.model.order

import android.os.Bundle
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle

/**
 * The parking order being set up from the map: the point of sale, the vehicle (car) and the pay
 * screen's arguments (point of sale, vehicle, period, location).
 */
class Order(
    val pos: Pos,
    var car: IdentifiedVehicle?,
    val summaryArguments: Bundle,
) {
    fun updateVehicle(vehicle: IdentifiedVehicle?) {
        car = vehicle
    }
}
