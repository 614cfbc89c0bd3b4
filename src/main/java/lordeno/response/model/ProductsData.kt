/*
 * Splits the proposals list by type into combined and common products; every getter reparses the
 * JSON, so each read builds new objects.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.product.CombinedProduct

class ProductsData(val jsonData: String? = null) : TicketingResponseData(jsonData) {

    val allProducts: List<Product> get() = getList("proposals") { Product(it) }
    val combinedProducts: List<CombinedProduct>
        get() = allProducts.filter{ it.type == "COMBINED" }.map { CombinedProduct(it.jsonData) }
    val commonProducts: List<Product> get() = allProducts.filter { it.type != "COMBINED" }
    var errors: List<ErrorProduct>
        get() = getList("errors") { ErrorProduct(it) }
        set(list) {
            // Setting a list writes it back under its key, so the matching getter later returns
            // it.
            setList("errors", list)
        }
    var products: List<Product>
        /**
         * Reads the same proposals key as allProducts.
         */
        @Deprecated(message = "Please use #getAllProducts() instead", replaceWith = ReplaceWith("fun getAllProducts()"))
        get() = getList("proposals") { Product(it) }
        set(list) {
            setList("proposals", list)
        }
}
