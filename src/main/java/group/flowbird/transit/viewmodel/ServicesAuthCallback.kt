package group.flowbird.transit.viewmodel

import group.flowbird.transit.fragment.services.ServiceStatus
import lordeno.response.model.Product

/** Adds the sign-in service to the list with its state once the SDK says whether it is signed in. */
class ServicesAuthCallback(
    private val services: MutableList<Pair<ServiceStatus, Product>>,
    private val product: Product,
) : (Boolean) -> Unit {
    override fun invoke(logged: Boolean) {
        services.add((if (logged) ServiceStatus.LOGGED else ServiceStatus.NOT_LOGGED) to product)
    }
}
