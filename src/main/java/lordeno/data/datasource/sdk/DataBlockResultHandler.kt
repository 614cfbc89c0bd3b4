/*
 * Receives the result object and the data content as JSON text and turns them into one
 * TicketingResult for the waiting request's callback.
 */
package lordeno.data.datasource.sdk

import lordeno.domain.Failure
import lordeno.domain.FunctionalError
import lordeno.domain.Success
import lordeno.domain.error.ParsingError
import lordeno.response.error.GetProposalInfoError
import lordeno.response.json.Result
import lordeno.response.json.toJson
import lordeno.response.model.datablock.DataBlockInfo
import kotlinx.serialization.json.JsonObject

/**
 * A successful result carries the info as its data; any other result is a functional error.
 */
class DataBlockResultHandler(private val handler: DataBlockResponseHandler) : (String, String) -> Unit {

    /**
     * Exactly one callback per call, chosen in order: the result's outcome is checked first, then
     * the shape of the data.
     */
    override fun invoke(resultJson: String, dataContent: String) {
        val result = Result(resultJson)
        when {
            // A failed result with no message gets a default text built from handler.info.
            !result.isSuccess() ->
                handler.request.callback(FunctionalError(GetProposalInfoError(result.getMessage() ?: "${handler.info} failed")))
            // Only a JSON object counts as data; a data content of null, an array or a primitive
            // ends as a ParsingError failure.
            dataContent.toJson() is JsonObject -> handler.request.callback(Success(DataBlockInfo(dataContent)))
            else -> handler.request.callback(Failure(ParsingError("${handler.info} response has no data")))
        }
    }
}
