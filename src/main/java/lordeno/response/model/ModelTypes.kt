package lordeno.response.model

import androidx.annotation.DrawableRes
import lordeno.response.json.TicketingResponseData

/**
 * How a product or ticket is laid out on screen.
 */
enum class LayoutType {
    CITY, AUTHORIZATION, PARKING_SESSION, UNDEFINED
}

/**
 * Case-insensitive name match; null or unknown text gives UNDEFINED.
 */
fun getLayoutTypeFromCode(code: String?): LayoutType =
    LayoutType.values().firstOrNull { it.name.equals(code, ignoreCase = true) } ?: LayoutType.UNDEFINED

/**
 * The layout type wins; without one the product type decides.
 */
fun getLayoutTypeFromCode(type: String?, layoutType: String?): LayoutType =
    getLayoutTypeFromCode(layoutType).takeIf { it != LayoutType.UNDEFINED } ?: getLayoutTypeFromCode(type)

enum class TypeProductParameter {
    BINARY, LOCALIZATION, CARD, CHECK, LIST, TEXT, DATE, DURATION, NUMBER, UNDEFINED;

    object Factory {
        fun getType(key: String?): TypeProductParameter =
            values().firstOrNull { it.name.equals(key, ignoreCase = true) } ?: UNDEFINED
    }
}

/**
 * The icon a parameter names; only UNDEFINED is known, and the app draws its own icon for it.
 */
enum class TypeIconParameter(@DrawableRes private val icon: Int) {
    UNDEFINED(0);

    @DrawableRes
    fun getIcon(): Int = icon

    object Factory {
        fun getType(key: String?): TypeIconParameter =
            values().firstOrNull { it.name.equals(key, ignoreCase = true) } ?: UNDEFINED
    }
}

/** Parameter values of a product, by parameter code. */
data class Values(val jsonData: String? = null) : TicketingResponseData(jsonData)

data class Media(val jsonData: String? = null) : TicketingResponseData(jsonData)

class StationsResponse(jsonData: String? = null) : TicketingResponseData(jsonData) {
    val stations: List<Station> get() = getList("stations") { Station(it) }
}

open class StationData(jsonData: String? = null) : TicketingResponseData(jsonData)

data class PBSCStationData(val jsonData: String) : StationData(jsonData)

data class NotDefinedStationData(val jsonData: String? = null) : StationData(jsonData)

data class PaymentInfo(val jsonData: String) : TicketingResponseData(jsonData)
