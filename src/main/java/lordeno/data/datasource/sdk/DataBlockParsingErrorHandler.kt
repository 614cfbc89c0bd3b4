/*
 * Turns a parsing error into a Failure and hands it to the callback of the handler's request, so a
 * data-block parsing error ends that request.
 */
package lordeno.data.datasource.sdk

import lordeno.domain.Failure
import lordeno.domain.error.ParsingError

class DataBlockParsingErrorHandler(private val handler: DataBlockResponseHandler) : (ParsingError) -> Unit {
    fun handleParsingError(parsingError: ParsingError) {
        handler.request.callback(Failure(parsingError))
    }

    override fun invoke(parsingError: ParsingError) = handleParsingError(parsingError)
}
