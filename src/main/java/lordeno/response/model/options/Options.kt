/*
 * The options classes stack getters by inheritance, so a MinMaxOption also reads defaultValue.
 * Every value comes back as a nullable string, and min and max are left unparsed. The
 * token-expired types carry no data and are told apart only by their class.
 */
package lordeno.response.model.options

import lordeno.response.json.TicketingResponseData

/** The "options" object of a parameter. */
open class Options(jsonData: String?) : TicketingResponseData(jsonData)

open class DefaultValuesOption(jsonData: String?) : Options(jsonData) {
    val defaultValue: String? get() = getString("defaultValue")
}

open class MinMaxOption(jsonData: String?) : DefaultValuesOption(jsonData) {
    val min: String? get() = getString("min")
    val max: String? get() = getString("max")
}

/** Which third party's token has expired. */
sealed interface TokenExpiredType

class PBSCTokenExpired : TokenExpiredType

class MppTokenExpired : TokenExpiredType
