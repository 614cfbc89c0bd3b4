/*
 * Publishes a received product and its list of products, as one pair, to proceedServicesAction;
 * because it sets value, it must run on the main thread.
 */
package group.flowbird.transit.viewmodel

import lordeno.response.model.Product

class SpecialFaresServicesCallback(
    private val model: SpecialFaresViewModel,
) : (Pair<Product, List<Product>>) -> Unit {
    override fun invoke(response: Pair<Product, List<Product>>) {
        model.proceedServicesAction.value = response
    }
}
