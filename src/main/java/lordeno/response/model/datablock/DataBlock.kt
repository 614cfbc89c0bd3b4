/*
 * Wraps one data block's JSON and exposes its identifiers and its nested content, which may be
 * stored either as an embedded object or as a JSON string.
 */
package lordeno.response.model.datablock

import lordeno.response.json.TicketingResponseData
import kotlinx.serialization.json.JsonPrimitive

data class DataBlock(val data: String? = null) : TicketingResponseData(data) {

    val dataBlockId: String?
        get() = getString("id")

    val dataBlockOperatorId: String?
        get() = getString("operatorId")

    val dataBlockCategory: String?
        get() = getString("category")

    val dataBlockType: String?
        get() = getString("type")

    val dataBlockContent: DataBlockContent?
        get() {
            // Prefers the json key when present; otherwise it uses token, even when token is
            // absent.
            val hasJson = jsonDataAsMap.contains("json")
            val jsonKey = if (hasJson) {
                "json"
            } else {
                "token"
            }

            return getDataBlockContentByKey(jsonKey)
        }

    private fun getDataBlockContentByKey(key: String): DataBlockContent? {
        // A primitive value is passed as content text to the DataBlockContent constructor, and an
        // object goes through DataBlockContentFactory.
        return if (jsonDataAsMap[key] is JsonPrimitive) {
            getString(key).let {
                DataBlockContent(
                    it
                )
            }
        } else {
            getDataObject(key, DataBlockContentFactory)
        }
    }

    internal fun setDataBlockContent(dataBlockContent: DataBlockContent) {
        // Writes the content under json, so dataBlockContent reads it ahead of any token.
        setString("json", dataBlockContent.jsonDataAsString)
    }
}
