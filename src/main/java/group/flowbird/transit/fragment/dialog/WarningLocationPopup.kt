package group.flowbird.transit.fragment.dialog

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** What the customer chose when told the phone's location is off. */
interface WarningLocationAction {
    fun skip()
    fun activateLocation()
}

/** Tells the customer the location is off: turn it on (settings) or go on without it. */
object WarningLocationPopup {
    fun open(activity: AbstractActivity, uiParams: UiParams, action: WarningLocationAction) {
        Popup(activity, uiParams, R.string.transit_location_warning_title).apply {
            setMessage(R.string.transit_location_warning_message)
            setCancelable(false)
            setPositiveButton(R.string.transit_location_warning_activate) { _, _ -> action.activateLocation() }
            setNegativeButton(getTranslatedString(R.string.transit_location_warning_skip)) { _, _ -> action.skip() }
            show()
        }
    }
}
