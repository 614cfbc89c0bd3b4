/*
 * Read-only view of a failed product: its category, code, label, operator and type strings, plus
 * the nested "error" object as a ProductError.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class ErroneousProduct(
    jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val category
        get() = getString("category")

    val code
        get() = getString("code")

    val label
        get() = getString("label")

    val operatorId
        get() = getString("operatorId")

    val type
        get() = getString("type")

    val error
        get() = getDataObject("error") { ProductError(it) }
}
