/*
 * Each pick builds a fresh TimePikerDialogHelper seeded from the reservation's current start and
 * end, so the picker always opens on the latest values. The helper's listener writes the chosen
 * pair back into parkReservationData, whose LiveData the sheet observes. No state is kept between
 * picks.
 */
package group.flowbird.mpp.viewModel.parkbee

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import group.flowbird.mpp.helpers.TimePikerDialogHelper
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.utils.getCurrentTime
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * The control bar's state: the reservation's point of sale, and the period's start and end, picked
 * with the map's time rules (the end follows a start moved past it; an end before the start is refused).
 */
class BottomSheetControlsViewModel(
    private val parkReservationData: ParkReservationData,
    private val uiParams: UiParams,
) {
    val posData: LiveData<Pos?> = parkReservationData.posData

    fun pickStartTime(fragmentManager: FragmentManager) {
        val helper = timeHelper()
        helper.showDateTimePicker(fragmentManager, helper.startTime) { helper.setStartTime(it) }
    }

    fun pickEndTime(fragmentManager: FragmentManager) {
        val helper = timeHelper()
        helper.showDateTimePicker(fragmentManager, helper.endTime) { helper.setEndTime(it) }
    }

    private fun timeHelper(): TimePikerDialogHelper {
        // now is read once per helper, so the default start, the default end and the helper's
        // notion of the present agree. For example, with reservationDefaultDuration 2 and no times
        // set, the period is seeded as now to now plus two hours.
        val now = ZoneId.systemDefault().getCurrentTime()
        return TimePikerDialogHelper(
            object : TimePikerDialogHelper.OnTimeSelectedListener {
                override fun onTimeChanged(startDateTime: OffsetDateTime, endDateTime: OffsetDateTime) {
                    // Both values are written even when only one was picked, because the helper
                    // may have moved the end along with the start.
                    parkReservationData.startTimeData.value = startDateTime
                    parkReservationData.endTimeData.value = endDateTime
                }

                // A no-parking outcome leaves the reservation's times unchanged here.
                override fun onNoParkingAvailable() {}
            },
            null,
            parkReservationData.startTimeData.value ?: now,
            parkReservationData.endTimeData.value ?: now.plusHours(uiParams.reservationDefaultDuration.toLong()),
            uiParams,
            now,
        )
    }
}
