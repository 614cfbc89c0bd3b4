package group.flowbird.transit.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A summary of lines (icon, title, value) with one OK button, which runs okCallback; dismissed
 * otherwise, nothing runs. The dialog is kept as it is over a rotation, lines and okCallback with it.
 */
open class ConfirmationDialog(
    private val lines: List<Triple<Int, String, String>> = emptyList(),
    private val okCallback: () -> Unit = {}
) : DialogFragment() {

    init {
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 32, 48, 0)
        }
        lines.forEach { (icon, title, value) ->
            content.addView(TextView(context).apply {
                text = "$title: $value"
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = 16
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            })
        }
        return AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> okCallback() }
            .create()
    }
}
