/*
 * Wraps one VAT entry of a pricing response, reading its amounts, percentages and name as nullable
 * strings from the JSON.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class PricingInfoVat(
    var jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val amount get() = getString("amount")
    val formattedAmount get() = getString("formattedAmount")
    val formattedPercentage get() = getString("formattedPercentage")
    val name get() = getString("name")
    val percentage get() = getString("percentage")
}
