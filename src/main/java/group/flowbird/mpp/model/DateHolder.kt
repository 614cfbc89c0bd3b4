package group.flowbird.mpp.model

import android.content.Context
import group.flowbird.mpp.R
import java.util.Locale

/**
 * A duration in hours and minutes (reminder delays, parking durations).
 */
class DateHolder {
    var day: Int = 0
    var hour: Int = 0
    var minute: Int = 0

    /** The duration as the server takes it, "HH:mm". */
    fun getStringValue(): String = String.format(Locale.US, "%02d:%02d", day * 24 + hour, minute)

    val durationInSeconds: Long
        get() = ((day * 24L + hour) * 60L + minute) * 60L

    /** The non-zero parts with their short units, e.g. "1d 2h 5min"; empty for a zero duration. */
    fun getShortMode(context: Context): String = listOfNotNull(
        day.takeIf { it > 0 }?.let { "$it${context.getString(R.string.duration_day_short)}" },
        hour.takeIf { it > 0 }?.let { "$it${DurationShortLongWrapper.getHourShort(context)}" },
        minute.takeIf { it > 0 }?.let { "$it${DurationShortLongWrapper.getMinuteShort(context)}" },
    ).joinToString(" ")

    /** Hours and minutes with their short units, e.g. "2h05min". */
    fun getHourMinuteShort(context: Context): String = String.format(
        Locale.US, "%d%s%02d%s", day * 24 + hour, DurationShortLongWrapper.getHourShort(context),
        minute, DurationShortLongWrapper.getMinuteShort(context)
    )

    /** The short units of hours and minutes. */
    object DurationShortLongWrapper {
        fun getHourShort(context: Context): String = context.getString(R.string.duration_hour_short)

        fun getMinuteShort(context: Context): String = context.getString(R.string.duration_minute_short)
    }
}
