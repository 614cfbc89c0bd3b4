package group.flowbird.transit.fragment.dialog

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Asks a new customer whether to open the transit services too; confirm receives the answer.
 */
object RequestServiceLogin : ConfirmationPopup() {
    fun open(context: AbstractActivity, uiParams: UiParams, confirm: (Boolean) -> Unit) {
        openPopup(
            context,
            uiParams,
            R.string.request_service_login_title,
            R.string.request_service_login_message,
            R.string.request_service_login_button,
            singleResultLambda = confirm
        )
    }
}
