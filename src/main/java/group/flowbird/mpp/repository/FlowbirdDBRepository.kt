package group.flowbird.mpp.repository

import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest

/**
 * The customer's data the screens read as local tables; the vehicles are the signed-in
 * customer's, as the server keeps them.
 */
class FlowbirdDBRepository(accountRepository: AccountRepository) {

    val vehicleDao = VehicleDao(accountRepository)

    class VehicleDao(private val accountRepository: AccountRepository) {

        /**
         * The customer's vehicles, the favourite (last picked) first, then oldest first; none while no
         * customer is signed in or the server fails.
         */
        suspend fun getAllVehicles(): List<IdentifiedVehicle> {
            val customer = accountRepository.currentCustomer ?: return emptyList()
            val id = customer.customerId ?: customer.login ?: return emptyList()
            val result = BaseRepository.safeApiCall { Rest.api.getVehicles(id, null, 1, MAX_VEHICLES) }
            return (result as? HttpResult.Success)?.data.orEmpty().sortedByDescending { it.id == accountRepository.favoriteVehicleId }
        }

        suspend fun getCount(): Int = getAllVehicles().size
    }

    companion object {
        private const val MAX_VEHICLES = 100
    }
}
