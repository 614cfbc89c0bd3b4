/*
 * Reports a failed credit card finalization as a DistributeErrorType holding its message.
 */
package group.flowbird.transit.viewmodel

import lordeno.response.ErrorMsg
import group.flowbird.transit.error.DistributeErrorType

class CreditCardFinalizeErrorCallback(
    private val model: ThirdPartyCreditCardViewModel,
) : (ErrorMsg) -> Unit {
    override fun invoke(error: ErrorMsg) {
        // Uses postValue, so a background thread may call this.
        model.getError.postValue(DistributeErrorType(error.message))
    }
}
