/*
 * Wraps a handler as a function that passes each bought product to its request's forwarder; invoke
 * just delegates to forwardBoughtProduct.
 */
package lordeno

import lordeno.response.model.datablock.BoughtProduct

class BoughtProductForwarder(
        private val handler: ProductRequestHandler
) : (BoughtProduct) -> Unit {
    fun forwardBoughtProduct(boughtProduct: BoughtProduct) {
        handler.request.forwarder(boughtProduct)
    }

    override fun invoke(boughtProduct: BoughtProduct) = forwardBoughtProduct(boughtProduct)
}
