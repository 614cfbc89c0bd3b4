/*
 * Date option whose kind is kept as text under "type" and exposed as DateType, with the minimum
 * and maximum handling inherited from MinMaxOption.
 */
package lordeno.response.model.options

internal data class DateOption(val jsonData: String) : MinMaxOption(jsonData) {

    var type: DateType
        get() = DateType.Factory.getType(getString("type"))
        set(type) { setString("type", type.toString()) }

    enum class DateType {
        DATE, TIME, DATETIME, UNDEFINED;

        object Factory {
            fun getType(key: String?) : DateType {
                if (key != null) {
                    for (type in DateType.values()) {
                        // Matching is case-insensitive, so "datetime" gives DATETIME, while null
                        // or unknown text such as "week" falls through to UNDEFINED.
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
