/*
 * Opens a ConfirmationPopup with three fixed translation ids and hands the caller's callback to
 * singleResultLambda to receive the Boolean result.
 */
package group.flowbird.transit.fragment.dialog

import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Confirm product activation
 */
object ConfirmTicketActivation : ConfirmationPopup() {
    fun open(context: AbstractActivity, uiParams: UiParams, confirm: (Boolean) -> Unit) {
        openPopup(
            context,
            uiParams,
            2131955776,
            2131955771,
            2131955858,
            singleResultLambda = confirm
        )
    }
}
