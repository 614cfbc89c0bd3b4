package group.flowbird.mpp.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.NotificationCenter

/** Picks a recurrent reminder's hours and minutes; the pair goes out as notification 59. */
class HoursMinutesPickerDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hours = NumberPicker(requireContext()).apply { maxValue = 8; value = requireArguments().getInt("hours_picked") }
        val minutes = NumberPicker(requireContext()).apply { maxValue = 59; value = requireArguments().getInt("minutes_picked") }
        val pickers = LinearLayout(requireContext()).apply {
            addView(hours)
            addView(minutes)
        }
        return AlertDialog.Builder(requireContext())
            .setView(pickers)
            .setPositiveButton(R.string.MAP_OK) { _, _ -> NotificationCenter.notify(59, Pair(hours.value, minutes.value)) }
            .create()
    }
}
