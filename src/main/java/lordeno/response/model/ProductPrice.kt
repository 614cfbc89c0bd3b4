/*
 * Reads price fields from JSON on each access and builds the nested pricing information object.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

/**
 * As a data class, equality and hashing compare only the raw JSON string.
 */
data class ProductPrice(
    val jsonData: String? = null
): TicketingResponseData(jsonData) {

    val price: String? get() = getString("price")
    val formattedPrice: String? get() = getString("formattedPrice")
    val pricingInformation: PricingInformation? get() = getDataObject("pricingInformation") { PricingInformation(it) }
}
