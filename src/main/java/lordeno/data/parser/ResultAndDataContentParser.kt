/*
 * Parses the body once and passes each part on as text, or reports a ParsingError when there is no
 * result object.
 */
package lordeno.data.parser

import lordeno.domain.error.ParsingError
import lordeno.response.json.toJson
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * Splits an answer into its "result" object and its "data" content, both as JSON text.
 */
class ResultAndDataContentParser {

    fun parseResultAndDataContent(
        body: String,
        onParsed: (resultJson: String, dataContentJsonString: String) -> Unit,
        onError: (ParsingError) -> Unit
    ) {
        // The safe cast leaves root null for anything that is not a JSON object, such as an array.
        val root = body.toJson() as? JsonObject
        val result = root?.get("result") as? JsonObject
        if (root == null || result == null) {
            onError(ParsingError("Response has no result: $body"))
        } else {
            // A missing data field becomes the text null, so onParsed always receives a string.
            onParsed(result.toString(), (root["data"] ?: JsonNull).toString())
        }
    }
}
