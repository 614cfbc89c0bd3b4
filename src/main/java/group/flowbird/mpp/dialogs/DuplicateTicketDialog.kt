package group.flowbird.mpp.dialogs

import android.content.Context
import group.flowbird.mpp.R
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Asks whether to buy again when a like session already runs (the server's anti-duplicate
 * error): retry runs onRetryClicked, cancel closes.
 */
class DuplicateTicketDialog(context: Context, uiParams: UiParams, private val onRetryClicked: () -> Unit) :
    Popup(context, uiParams) {

    init {
        setMessage(R.string.error_antiduplicate)
        setPositiveButton(R.string.MAP_OK) { dialog, _ ->
            dialog.dismiss()
            runActionOnClick()
        }
        setNegativeButton(R.string.b8_cancel)
    }

    fun runActionOnClick() = onRetryClicked()
}
