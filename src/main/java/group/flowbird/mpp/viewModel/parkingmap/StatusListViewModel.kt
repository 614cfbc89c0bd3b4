/*
 * On creation it loads the point of sale's options once for the default parking order.
 * parkingOptions stays null until a successful answer. selectUserType adds the picked label to the
 * order's own summaryArguments bundle and emits Summary with that same bundle, so the summary
 * receives the point of sale, vehicle, times and user type together.
 */
package group.flowbird.mpp.viewModel.parkingmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.parking.data.dataSource.remote.allOptions.ParkingOptionsRemote
import group.flowbird.mpp.parking.data.repository.model.UserType
import group.flowbird.mpp.parking.presentation.ParkingFlowSource
import group.flowbird.mpp.repository.BaseRepository.Companion.safeApiCall
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import java.time.OffsetDateTime
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The user types of the parking order being set up (the account's default parking order), from
 * its point of sale's options for its vehicle and start; a picked type goes on to the payment
 * summary with the order's arguments and the type.
 */
class StatusListViewModel @Inject constructor(
    private val flowbirdRepository: FlowbirdRepository,
) : ViewModel(), ParkingFlowSource {

    override val parkingFlow = MutableLiveData<ParkingMapViewModel.ParkingFlowStep?>()

    private val options = MutableStateFlow<ParkingOptionsRemote?>(null)
    val parkingOptions: StateFlow<ParkingOptionsRemote?> = options

    /**
     * The order is read from the repository on each access. Anything that is not an Order gives
     * null: then nothing is loaded and selectUserType does nothing.
     */
    private val order: Order?
        get() = flowbirdRepository.accountRepository.defaultParkingOrder as? Order

    init {
        order?.let { order ->
            val start = order.summaryArguments.getSerializable(ParkingMapViewModel.ARG_START) as OffsetDateTime?
            viewModelScope.launch {
                // The start comes from ARG_START in the arguments built by
                // ParkingMapViewModel.initParking. It is absent when no start was chosen, and null
                // is then sent.
                val result = safeApiCall {
                    Rest.api.getParkingOptions(
                        order.pos.parkFacilityId.orEmpty(), order.pos.posNumber, Locale.getDefault().language,
                        order.car?.plate, order.car?.category, start?.toString(), null, false
                    )
                }
                // A refused call is not reported; the list simply stays empty.
                if (result is HttpResult.Success) options.value = result.data
            }
        }
    }

    fun selectUserType(userType: UserType, noParkingRightsCheck: Boolean) {
        val order = order ?: return
        // The bundle is changed in place, so a second pick overwrites the first label in the
        // order's arguments.
        order.summaryArguments.putString(ARG_USER_TYPE, userType.label)
        parkingFlow.value = ParkingMapViewModel.ParkingFlowStep.Summary(order.summaryArguments)
    }

    companion object {
        const val ARG_USER_TYPE = "user_type"
    }
}
