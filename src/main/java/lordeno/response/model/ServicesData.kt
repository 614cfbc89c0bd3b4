/*
 * Reads services and errors lists; error elements are re-serialised to strings before wrapping as
 * ErrorProduct.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class ServicesData(val jsonData: String? = null): TicketingResponseData(jsonData) {

    val errors: List<ErrorProduct> get() = getListWithParseJsonElement("errors") { ErrorProduct(it.toString()) }
    val services: List<Product> get() = getList("services") { Product(it) }

}
