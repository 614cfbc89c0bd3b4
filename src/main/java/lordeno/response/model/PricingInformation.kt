/*
 * Reads a price summary from JSON, including a list of VAT entries built as PricingInfoVat
 * objects.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

data class PricingInformation(
    var jsonData: String? = null
) : TicketingResponseData(jsonData) {
    val afterDiscount get() = getString("afterDiscount")
    val beforeDiscount get() = getString("beforeDiscount")
    val currency get() = getString("currency")
    val formattedPriceWithoutVat get() = getString("formattedPriceWithoutVat")
    /**
     * Falls back to the snake_case key when the camelCase one is absent.
     */
    val priceWithoutVat get() = getString("priceWithoutVat") ?: getString("price_without_vat")
    val pricingInfoVat: List<PricingInfoVat>? get() = getList("vat") { PricingInfoVat(it) }
}
