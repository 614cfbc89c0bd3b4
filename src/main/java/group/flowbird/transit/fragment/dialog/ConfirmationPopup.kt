/*
 * Builds and shows a Popup whose positive button, cancel button and dismiss all report through one
 * guard, so the caller's lambda runs at most once.
 */
package group.flowbird.transit.fragment.dialog

import android.content.Context
import androidx.annotation.StringRes
import group.flowbird.mpp.R
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * A yes/no question: its button answers true, cancel (or leaving the popup) answers false.
 */
open class ConfirmationPopup {

    fun openPopup(
        context: Context,
        uiParams: UiParams,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes buttonRes: Int,
        singleResultLambda: (Boolean) -> Unit,
    ) {
        // A tap on a button may be followed by the dismiss listener as the popup closes. The flag
        // keeps the first answer, so OK gives true and the later false is dropped.
        var answered = false
        fun answer(result: Boolean) {
            if (!answered) {
                answered = true
                singleResultLambda(result)
            }
        }
        Popup(context, uiParams, titleRes).apply {
            setMessage(messageRes)
            setPositiveButton(buttonRes) { _, _ -> answer(true) }
            setButton(android.app.AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel)) { _, _ -> answer(false) }
            setOnDismissListener { answer(false) }
            show()
        }
    }
}
