/*
 * Publishes a received product to proceedBuyingProduct; because it sets value, it must run on the
 * main thread.
 */
package group.flowbird.transit.viewmodel

import lordeno.response.model.Product

class SpecialFaresProductCallback(
    private val model: SpecialFaresViewModel,
) : (Product) -> Unit {
    override fun invoke(response: Product) {
        model.proceedBuyingProduct.value = response
    }
}
