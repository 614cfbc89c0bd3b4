/*
 * Opens a ConfirmationPopup with three fixed translation ids and passes the caller's callback as
 * singleResultLambda, which receives the popup's Boolean result.
 */
package group.flowbird.transit.fragment.dialog

import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

object ConfirmLogout : ConfirmationPopup() {
    fun open(context: AbstractActivity, uiParams: UiParams, confirm: (Boolean) -> Unit) {
        openPopup(
            context,
            uiParams,
            2131955912,
            2131955911,
            2131953281,
            singleResultLambda = confirm
        )
    }

}
