package group.flowbird.mpp.model

import java.util.Locale

/**
 * A duration in hours and minutes (reminder delays, parking durations).
 */
class DateHolder {
    var hour: Int = 0
    var minute: Int = 0

    /** The duration as the server takes it, "HH:mm". */
    fun getStringValue(): String = String.format(Locale.US, "%02d:%02d", hour, minute)
}
