/*
 * Shows a single number picker in an alert dialog and sends the chosen minutes through
 * NotificationCenter when OK is pressed.
 */
package group.flowbird.mpp.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.NotificationCenter

/** Picks the reminder's minutes before the end (argument "minutes picked"); the choice goes out as notification 16. */
class MinutesPickerDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val picker = NumberPicker(requireContext()).apply {
            // The range is set before the value, so the starting value is placed within 5..60.
            minValue = 5
            maxValue = 60
            // With no "minutes picked" argument, the picker starts at 15.
            value = requireArguments().getInt("minutes picked", 15)
        }
        // The dialog has no cancel button. Closing it without OK sends nothing.
        return AlertDialog.Builder(requireContext())
            .setView(picker)
            .setPositiveButton(R.string.MAP_OK) { _, _ -> NotificationCenter.notify(16, picker.value) }
            .create()
    }
}
