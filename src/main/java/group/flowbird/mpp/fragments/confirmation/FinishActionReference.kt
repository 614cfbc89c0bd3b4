/*
 * Lets code holding only this reference run a confirmation fragment's finishAction with a given
 * activity and model, passing both unchanged.
 */
package group.flowbird.mpp.fragments.confirmation

import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.model.order.ConfirmationModel

internal class FinishActionReference(private val fragment: BaseConfirmationFragment) {
    fun invokeFinishAction(context: AbstractActivity, confirmationModel: ConfirmationModel?) {
        with(fragment) {
            finishAction(context, confirmationModel)
        }
    }
}
