package group.flowbird.mpp.model.pojo.bookmarks

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A saved parking order (point of sale, vehicle, duration) that the map offers as a quick order.
 */
@Parcelize
data class Bookmark(
    @SerializedName("id")
    val id: String,

    @SerializedName("login")
    val login: String,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("alternateName")
    val alternateName: String? = null,

    @SerializedName("parkFacilityId")
    val parkFacilityId: String? = null,

    @SerializedName("posNumber")
    val posNumber: String? = null,

    @SerializedName("posLabel")
    val posLabel: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("plate")
    val plate: String? = null,

    @SerializedName("durationMinutes")
    val durationMinutes: Int = 60,

    /** Creation time, epoch milliseconds. */
    @SerializedName("created")
    val created: Long = 0,

    /** The reminder delay of its orders, ISO 8601 (PTnHnM). */
    @SerializedName("reminderDelay")
    val reminderDelay: String? = null,
) : Parcelable
