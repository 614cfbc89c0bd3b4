package group.flowbird.transit.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The ticketing dates: UTC timestamps "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
object DateUtil {
    private const val FULL_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    private fun format() = SimpleDateFormat(FULL_DATE, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun getDateFromString(date: String): Date? = try {
        format().parse(date)
    } catch (e: ParseException) {
        null
    }

    /** Milliseconds of the date; 0 for a missing or unreadable one. */
    fun parseFullDate(date: String?): Long = date?.let { getDateFromString(it)?.time } ?: 0L

    fun getCurrentTimeUTCLong(): Long = System.currentTimeMillis()
}

/** A ticketing date as the details screens show it: the device's date and time formats; else as it is. */
fun String.formatDetailsDate(context: android.content.Context): String = expiredUiDate(context)
