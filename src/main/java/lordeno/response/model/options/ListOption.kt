/*
 * List option that reads and writes a data URI under "data_uri" and flattens the "dataItems" JSON
 * object into a string map. Default-value handling comes from DefaultValuesOption.
 */
package lordeno.response.model.options

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal data class ListOption(val jsonData: String) : DefaultValuesOption(jsonData) {

    val dataUri: String?
        get() = getString("data_uri")

    fun setDataUri(value: String) {
        setString("data_uri", value)
    }

    /**
     * A null result here means getDataJsonObject returned null, whereas an empty object gives an
     * empty map.
     */
    val dataItems: Map<String, String>?
        get() = getDataJsonObject("dataItems")?.toStringMap()

    // Primitives keep their raw content, other elements are stored as JSON text.
    private fun JsonObject.toStringMap() : Map<String, String> {
        val map = mutableMapOf<String, String>()
        for (key in this.keys) {
            // For {"a":"x","b":3,"c":[1,2]} the map is a→x, b→3, c→[1,2], with string quotes
            // dropped only for primitives.
            when (val jsonElement = this[key]) {
                is JsonPrimitive -> map[key] = jsonElement.content
                null -> { }
                else -> map[key] = jsonElement.toString()
            }
        }
        return map
    }
}
