/*
 * Base class for the two-value reminder pickers. Each subclass fixes the argument keys, the two
 * maxima and the notification id in its constructor, and OK sends both values together.
 */
package group.flowbird.mpp.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.NotificationCenter

/**
 * Two number pickers from 0 to their maximum, starting at the values of their argument keys; OK
 * sends the pair of values as the notification.
 */
abstract class PairPickerDialog(
    private val firstKey: String,
    private val firstMax: Int,
    private val secondKey: String,
    private val secondMax: Int,
    private val notificationId: Int
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // minValue keeps its default of 0. A missing key reads as 0, and requireArguments throws
        // when there are no arguments at all.
        val first = NumberPicker(requireContext()).apply { maxValue = firstMax; value = requireArguments().getInt(firstKey) }
        val second = NumberPicker(requireContext()).apply { maxValue = secondMax; value = requireArguments().getInt(secondKey) }
        // A LinearLayout is horizontal by default, so the two pickers sit side by side.
        val pickers = LinearLayout(requireContext()).apply {
            addView(first)
            addView(second)
        }
        // The pair keeps the constructor order. HoursDaysPickerDialog, for example, sends (days,
        // hours) as notification 15.
        return AlertDialog.Builder(requireContext())
            .setView(pickers)
            .setPositiveButton(R.string.MAP_OK) { _, _ -> NotificationCenter.notify(notificationId, Pair(first.value, second.value)) }
            .create()
    }
}
