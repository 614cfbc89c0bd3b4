/*
 * Routes a ticketing response for a data block request. A received body is parsed into result and
 * data content, while network and unknown errors go to the request callback as Failures carrying
 * the response message.
 */
package lordeno.data.datasource.sdk

import lordeno.data.response.OnNetworkError
import lordeno.data.response.OnResponse
import lordeno.data.response.OnUnknownError
import lordeno.data.response.TicketingResponse
import lordeno.domain.Failure
import lordeno.domain.error.NetworkError

class DataBlockResponseHandler(
        val request: DataBlockRequest,
        val info: String
) : (TicketingResponse) -> Unit {
    fun handleResponse(ticketingResponse: TicketingResponse) {
        when (ticketingResponse) {
            is OnResponse -> {
                // Both handlers are given this object, so whatever the parser reports reaches the
                // same request and its callback.
                request.dataSource.resultParser.parseResultAndDataContent(ticketingResponse.responseBody,
                        DataBlockResultHandler(this),
                        DataBlockParsingErrorHandler(this)
                )
            }
            is OnNetworkError -> {
                request.callback(Failure(NetworkError(ticketingResponse.message)))
            }
            is OnUnknownError -> {
                request.callback(Failure(lordeno.domain.error.UnknownError(ticketingResponse.message)))
            }
        }
    }

    override fun invoke(ticketingResponse: TicketingResponse) = handleResponse(ticketingResponse)
}
