package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import group.flowbird.transit.fragment.services.ServiceStatus
import lordeno.response.model.Product

/**
 * Adds the sign-in service to the list with its state once the SDK says whether it is signed in,
 * and publishes the list again (the SDK answers after the list was first published).
 */
class ServicesAuthCallback(
    private val services: MutableList<Pair<ServiceStatus, Product>>,
    private val product: Product,
    private val published: MutableLiveData<List<Pair<ServiceStatus, Product>>>,
) : (Boolean) -> Unit {
    override fun invoke(logged: Boolean) {
        services.add((if (logged) ServiceStatus.LOGGED else ServiceStatus.NOT_LOGGED) to product)
        published.value = services
    }
}
