package group.flowbird.mpp.dialogs

import android.content.Context
import android.content.DialogInterface
import group.flowbird.mpp.R
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** Tells that the order falls on a day with its own rules (the date) and ends at the time. */
class SpecificDaysDialog(
    context: Context,
    date: String,
    endTime: String,
    onOk: (DialogInterface, Int) -> Unit,
    uiParams: UiParams,
) : Popup(context, uiParams) {
    init {
        setMessage(context.getString(R.string.specific_days_message, date, endTime))
        setPositiveButton(R.string.MAP_OK, onOk)
    }
}
