package group.flowbird.mpp.utils

import group.flowbird.mpp.model.DateHolder

/** ISO 8601 durations (PnDTnHnM) as the reminder settings carry them. */
object IsoUtils {
    private val DURATION = Regex("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?)?")

    /** The days, hours and minutes of the duration; all 0 when it is not one. */
    fun formatDate(iso: String?): DateHolder = DateHolder().apply {
        DURATION.matchEntire(iso ?: "")?.groupValues?.let {
            day = it[1].toIntOrNull() ?: 0
            hour = it[2].toIntOrNull() ?: 0
            minute = it[3].toIntOrNull() ?: 0
        }
    }
}
