package group.flowbird.mpp.dialogs

import android.content.Context
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Warns that a day card is running: the purchase is charged on top of it. */
class DayCardWarningDialog(context: Context, uiParams: UiParams, message: String, subMessage: String) : Popup(context, uiParams) {
    init {
        setMessage("$message\n\n$subMessage")
    }
}
