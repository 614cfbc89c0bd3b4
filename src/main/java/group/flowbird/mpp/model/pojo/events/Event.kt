package group.flowbird.mpp.model.pojo.events

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.utils.getDateFromString
import group.flowbird.mpp.utils.utcToOffset
import kotlinx.parcelize.Parcelize
import java.time.OffsetDateTime
import java.time.ZoneId

/** An event at a venue (a match, a concert): the map shows parking around the venue for its hours. */
@Parcelize
data class Event(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String? = null,

    /** UTC start, in the server's date pattern. */
    @SerializedName("startTime")
    val startTime: String? = null,

    @SerializedName("endTime")
    val endTime: String? = null,

    @SerializedName("timezone")
    val timezone: String = "UTC",

    @SerializedName("venue")
    val venue: Venue,
) : Parcelable {

    /** The start in the event's time zone, or null when it does not parse. */
    val localizedStartTime: OffsetDateTime?
        get() = zoneOrNull()?.let { getDateFromString(startTime)?.utcToOffset(it) }

    val localizedEndTime: OffsetDateTime?
        get() = zoneOrNull()?.let { getDateFromString(endTime)?.utcToOffset(it) }

    private fun zoneOrNull(): ZoneId? = runCatching { ZoneId.of(timezone ?: "UTC") }.getOrNull()
}
