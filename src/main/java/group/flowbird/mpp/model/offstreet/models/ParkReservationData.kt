package group.flowbird.mpp.model.offstreet.models

import androidx.lifecycle.MutableLiveData
import group.flowbird.mpp.model.pojo.map.pos.Pos
import java.time.OffsetDateTime

/**
 * A reservation being set up from a point of sale's sheet: the point of sale (null once it is
 * deselected), the period's start and end as the map's time fields hold them, and the action
 * that reserves.
 */
class ParkReservationData(
    pos: Pos?,
    val startTimeData: MutableLiveData<OffsetDateTime>,
    val endTimeData: MutableLiveData<OffsetDateTime>,
    val isEvent: Boolean,
    val reservationAction: (Pos) -> Unit,
) {
    /** The point of sale as the sheet's controls follow it. */
    val posData = MutableLiveData(pos)

    var pos: Pos?
        get() = posData.value
        set(value) {
            posData.value = value
        }
}
