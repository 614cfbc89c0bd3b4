/*
 * Fetches services for the stored basket and sorts the products into status and product pairs
 * published on servicesAuthLiveData. Authorization products are checked with the SDK, parking
 * products are marked INFORMATION, and the first TRANSFER product in allServices can be looked up.
 */
package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import lordeno.response.model.LayoutType
import lordeno.response.model.Product
import group.flowbird.transit.fragment.services.ServiceStatus

class ServicesViewModel : CreateBasketViewModel() {
    val servicesAuthLiveData = MutableLiveData<List<Pair<ServiceStatus, Product>>>()
    var allServices: List<Product>? = null

    /**
     * Null products publishes nothing, and products with any other layout are left out.
     */
    internal fun categorizeServices(products: List<Product>?) {
        products?.let {
            val services = mutableListOf<Pair<ServiceStatus, Product>>()
            for (product in products) {
                when {
                    product.layout == LayoutType.AUTHORIZATION -> {
                        // Added to the published list, and published again, when the SDK answers.
                        proxy.serviceIsLogged(product, ServicesAuthCallback(services, product, servicesAuthLiveData))
                    }

                    product.layout == LayoutType.PARKING_SESSION ||
                        product.layoutType == "PARKING_MPP" -> {
                        services.add(ServiceStatus.INFORMATION to product)
                    }
                }
            }
            // Published after the loop, and the same mutable list is also handed to every
            // ServicesAuthCallback.
            servicesAuthLiveData.value = services
        }
    }

    fun services() {
        getBasketFromDB {
            proxy.getServices(
                it,
                onSuccess = ServicesSuccessCallback(this),
                onFailure = ServicesErrorCallback(this),
            )
        }
    }

    /**
     * Null when allServices is unset or holds no TRANSFER product.
     */
    fun getTransferTransfolioService(): Product? = allServices?.filter { it.type == "TRANSFER" }?.getOrNull(0)
}
