package group.flowbird.mpp.holders

import java.io.Serializable
import java.util.Locale

/**
 * A row of the country and language pickers: a locale (or a custom name for a letter header or
 * the "all countries" row) and the flag drawable found for it.
 */
class CountryHolder : Serializable {
    var locale: Locale? = null
    var customName: String? = null
    var flagId: Int = 0

    val name: String
        get() = customName ?: locale?.displayCountry ?: ""

    val isoLocale: String
        get() = locale?.country ?: ""
}
