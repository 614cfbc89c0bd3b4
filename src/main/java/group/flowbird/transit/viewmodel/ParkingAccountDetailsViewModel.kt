/*
 * Hands one parking service product to its screen through productLiveData; setProduct sets the
 * value directly, so it has to be called on the main thread.
 */
package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import lordeno.response.model.Product

/** The parking service shown by ParkingAccountDetailsFragment. */
class ParkingAccountDetailsViewModel : ViewModel() {
    val productLiveData = MutableLiveData<Product>()

    fun setProduct(product: Product) {
        productLiveData.value = product
    }
}
