package group.flowbird.mpp.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.NotificationCenter

/** Picks a long-term reminder's days and hours before the end; the pair goes out as notification 15. */
class HoursDaysPickerDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val days = NumberPicker(requireContext()).apply { maxValue = 30; value = requireArguments().getInt("days picked") }
        val hours = NumberPicker(requireContext()).apply { maxValue = 23; value = requireArguments().getInt("hours picked") }
        val pickers = LinearLayout(requireContext()).apply {
            addView(days)
            addView(hours)
        }
        return AlertDialog.Builder(requireContext())
            .setView(pickers)
            .setPositiveButton(R.string.MAP_OK) { _, _ -> NotificationCenter.notify(15, Pair(days.value, hours.value)) }
            .create()
    }
}
