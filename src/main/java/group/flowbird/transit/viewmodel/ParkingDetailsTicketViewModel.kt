package group.flowbird.transit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketActionsData
import group.flowbird.mpp.ticketActions.hourly.StopTicketActionsData
import group.flowbird.transit.utils.createExtendAction
import group.flowbird.transit.utils.createStopAction
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.options.MppParkingSpecificParams

/**
 * A parking ticket bought through the parking service: its parking details, and the extend and
 * stop actions its options allow.
 */
class ParkingDetailsTicketViewModel : ViewModel() {
    private var boughtProduct: BoughtProduct? = null
    private val parkingInfo = MutableLiveData<MppParkingSpecificParams>()
    private val initExtend = MutableLiveData<ExtendTicketActionsData>()
    private val initStop = MutableLiveData<StopTicketActionsData>()

    fun setProduct(product: BoughtProduct) {
        boughtProduct = product
        (product.dataBlock?.dataBlockContent?.dataBlockData?.options as? MppParkingSpecificParams)?.let {
            parkingInfo.value = it
        }
    }

    fun observeParkingInfoData(): LiveData<MppParkingSpecificParams> = parkingInfo

    fun observeInitExtend(): LiveData<ExtendTicketActionsData> = initExtend

    fun observeInitStop(): LiveData<StopTicketActionsData> = initStop

    /** The extend action, when the ticket carries what an extension order needs. */
    fun initExtendParking() {
        boughtProduct?.createExtendAction()?.let { initExtend.value = it }
    }

    /** The stop action, when the ticket carries what a stop order needs. */
    fun initStopParking() {
        boughtProduct?.createStopAction()?.let { initStop.value = it }
    }
}
