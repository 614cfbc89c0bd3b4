package group.flowbird.transit.delegate

import group.flowbird.transit.viewmodel.CreateBasketViewModel
import lordeno.UI
import lordeno.response.model.Product

/**
 * Before a product is bought: the services it is linked to (e.g. a bike-share account) must be
 * signed in. All signed in (or none linked) -> proceed with the product; else -> the product with
 * the services still to sign in to.
 */
class CheckLinkedServiceForNextStep(private val proxy: UI) {
    private var cancelled = false

    fun check(
        product: Product,
        model: CreateBasketViewModel,
        proceed: (Product?) -> Unit,
        servicesToLogIn: (Pair<Product?, List<Product>>?) -> Unit,
    ) {
        cancelled = false
        val linked = product.linkedServices
        if (linked.isEmpty()) {
            proceed(product)
            return
        }
        model.getBasketFromDB { basket ->
            proxy.getServices(basket, onSuccess = { data ->
                val services = data.services.filter { service ->
                    linked.any { it.code == service.code && it.operatorId == service.operatorId }
                }
                checkLogged(services, mutableListOf()) { notLogged ->
                    if (cancelled) return@checkLogged
                    if (notLogged.isEmpty()) proceed(product) else servicesToLogIn(product to notLogged)
                }
            }, onFailure = {
                if (!cancelled) servicesToLogIn(product to emptyList())
            })
        }
    }

    private fun checkLogged(services: List<Product>, notLogged: MutableList<Product>, done: (List<Product>) -> Unit) {
        val next = services.firstOrNull() ?: return done(notLogged)
        proxy.serviceIsLogged(next) { logged ->
            if (!logged) notLogged.add(next)
            checkLogged(services.drop(1), notLogged, done)
        }
    }

    fun cancel() {
        cancelled = true
    }
}
