package lordeno.data.response

/**
 * What the connection hands back for calls whose HTTP status matters.
 */
sealed class TicketingResponse

data class OnResponse(val responseBody: String, val httpCode: Int) : TicketingResponse()

data class OnNetworkError(val message: String) : TicketingResponse()

data class OnUnknownError(val message: String) : TicketingResponse()
