package group.flowbird.mpp.viewModel.vehicle

import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.pojo.vehicle.LocalVehicle
import group.flowbird.mpp.repository.VehicleRepository

/** The vehicles to pick from for an order; the picked one becomes the account's favourite. */
class AddPickVehicleListViewModel(
    private val flowbirdRepository: FlowbirdRepository,
    vehicleRepository: VehicleRepository
) : VehicleListViewModel(flowbirdRepository, vehicleRepository) {

    fun setFavorite(vehicle: LocalVehicle) {
        flowbirdRepository.accountRepository.favoriteVehicleId = vehicle.id
    }
}
