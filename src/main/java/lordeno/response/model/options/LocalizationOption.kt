/*
 * Localization option that maps the "type" text to GPS, ADDRESS or UNDEFINED, and writes the
 * chosen enum name back through the setter.
 */
package lordeno.response.model.options

internal data class LocalizationOption(val jsonData: String) : Options(jsonData) {

    var type: LocalizationType
        get() = LocalizationType.Factory.getType(getString("type"))
        set(type) { setString("type", type.toString()) }

    enum class LocalizationType {
        GPS, ADDRESS, UNDEFINED;

        object Factory {
            fun getType(key: String?) : LocalizationType {
                if (key != null) {
                    for (type in values()) {
                        // The comparison upper-cases the input, so "gps" matches GPS. A null key,
                        // or text such as "city", returns UNDEFINED.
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
