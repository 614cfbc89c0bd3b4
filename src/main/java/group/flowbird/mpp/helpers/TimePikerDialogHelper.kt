package group.flowbird.mpp.helpers

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import group.flowbird.mpp.model.pojo.events.Event
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import java.time.OffsetDateTime

/**
 * The map's parking period: start and end times kept in order (a start at or after the end moves
 * the end to the start plus the default duration; an end at or before the start is refused), not
 * before now, and during an event within its hours; every change is reported to the listener.
 */
class TimePikerDialogHelper(
    private val listener: OnTimeSelectedListener,
    private var event: Event?,
    startDateTime: OffsetDateTime,
    endDateTime: OffsetDateTime,
    private val uiParams: UiParams,
    private val currentTime: OffsetDateTime,
) {

    interface OnTimeSelectedListener {
        fun onTimeChanged(startDateTime: OffsetDateTime, endDateTime: OffsetDateTime)
        fun onNoParkingAvailable()
    }

    var startTime: OffsetDateTime = startDateTime
        private set
    var endTime: OffsetDateTime = endDateTime
        private set

    fun setEvent(event: Event?) {
        this.event = event
    }

    fun setStartTime(start: OffsetDateTime) {
        val eventEnd = event?.localizedEndTime
        if (start.isBefore(currentTime.withSecond(0).withNano(0)) || (eventEnd != null && !start.isBefore(eventEnd))) {
            listener.onNoParkingAvailable()
            return
        }
        startTime = start
        if (!endTime.isAfter(start)) {
            endTime = start.plusHours(uiParams.reservationDefaultDuration.toLong())
        }
        listener.onTimeChanged(startTime, endTime)
    }

    fun setEndTime(end: OffsetDateTime) {
        if (!end.isAfter(startTime)) {
            listener.onNoParkingAvailable()
            return
        }
        endTime = end
        listener.onTimeChanged(startTime, endTime)
    }

    /** Asks for a time of the given day; the picked time goes to onPicked. */
    fun showDateTimePicker(fragmentManager: FragmentManager, current: OffsetDateTime, onPicked: (OffsetDateTime) -> Unit) {
        TimePickerFragment(current, onPicked).show(fragmentManager, TimePickerFragment.TAG)
    }

    class TimePickerFragment(
        private val current: OffsetDateTime? = null,
        private val onPicked: ((OffsetDateTime) -> Unit)? = null,
    ) : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated by the system (rotation, restore), it has no day and nowhere to send the
            // time: it closes, and the time field opens a new one.
            if (onPicked == null) dismiss()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val time = current ?: OffsetDateTime.now()
            return TimePickerDialog(requireContext(), { _, hour, minute ->
                onPicked?.invoke(time.withHour(hour).withMinute(minute).withSecond(0).withNano(0))
            }, time.hour, time.minute, true)
        }

        companion object {
            const val TAG = "time_picker"
        }
    }
}
