/*
 * Duration option that turns the "type" text into a DurationType unit, with bounds handling
 * inherited from MinMaxOption. Equality for this data class compares only the constructor's
 * jsonData string.
 */
package lordeno.response.model.options

internal data class DurationOption(val jsonData: String) : MinMaxOption(jsonData) {

    var type: DurationType
        get() = DurationType.Factory.getType(getString("type"))
        set(type) { setString("type", type.toString()) }

    enum class DurationType {
        MINUTE, HOUR, DAY, UNDEFINED;

        object Factory {
            fun getType(key: String?) : DurationType {
                if (key != null) {
                    for (type in DurationType.values()) {
                        // Matching is case-insensitive, so "minute" gives MINUTE, while null or
                        // unrecognised text gives UNDEFINED.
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
