package lordeno.response.error

import lordeno.response.json.TicketingResponseData

/**
 * Why a product was not added to the basket.
 */
open class AddProductToBasketError(jsonData: String?, private val message: String?) : TicketingResponseData(jsonData) {
    open fun getMessage(): String? = message
}

data class GetProfileError(val message: String)

data class GetProposalInfoError(val message: String)
