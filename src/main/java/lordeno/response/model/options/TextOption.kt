/*
 * Text option exposing a TextType for its "type" key and an optional "regex" string, with default
 * values handled by DefaultValuesOption. Unlike the date and duration options, type has no setter.
 */
package lordeno.response.model.options

internal data class TextOption(val jsonData: String) : DefaultValuesOption(jsonData) {

    val type: TextType
        get() = TextType.Factory.getType(getString("type"))

    val regex: String?
        get() = getString("regex")

    enum class TextType {
        FIELD, AREA, STATIC, PASSWORD, UNDEFINED;

        object Factory {
            fun getType(key: String?) : TextType {
                if (key != null) {
                    for (type in values()) {
                        // Matching is case-insensitive, so "password" gives PASSWORD, while a null
                        // or unlisted value gives UNDEFINED.
                        if (type.name == key.uppercase()) {
                            return type
                        }
                    }
                }
                return UNDEFINED
            }
        }
    }

}
