/*
 * Builds a category from a JSON element by serializing its object form back to a string; a
 * non-object element makes jsonObject throw.
 */
package lordeno

import lordeno.response.model.Category
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

object CategoryParser: (JsonElement) -> Category {
    override fun invoke(element: JsonElement): Category =
            Category(element.jsonObject.toString())

}
