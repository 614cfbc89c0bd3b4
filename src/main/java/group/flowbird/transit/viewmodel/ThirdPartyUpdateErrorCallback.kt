/*
 * Reports a failed profile update as a ThirdPartyParamsError holding its message, set on the main
 * thread.
 */
package group.flowbird.transit.viewmodel

import lordeno.response.ErrorMsg
import group.flowbird.transit.error.ThirdPartyParamsError

class ThirdPartyUpdateErrorCallback(
    private val model: ThirdPartyAccountViewModel,
) : (ErrorMsg) -> Unit {
    override fun invoke(msg: ErrorMsg) {
        model.getError.value = ThirdPartyParamsError(msg.message)
    }
}
