package group.flowbird.transit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import group.flowbird.transit.utils.SingleLiveEvent
import lordeno.response.model.datablock.BoughtProduct

/** An active unlock ticket (bike share): a new ride starts by scanning a vehicle with it. */
class UnlockDetailsTicketViewModel : ViewModel() {
    var boughtProduct: BoughtProduct? = null
        private set
    private val startNewRide = SingleLiveEvent<BoughtProduct>()

    fun setProduct(product: BoughtProduct) {
        boughtProduct = product
    }

    fun observeStartNewRide(): LiveData<BoughtProduct> = startNewRide

    fun startNewRide() {
        boughtProduct?.let { startNewRide.value = it }
    }
}
