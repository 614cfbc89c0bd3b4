/*
 * Reports a profile fetch failure as a ThirdPartyParamsError holding its message; setting value
 * requires the main thread.
 */
package group.flowbird.transit.viewmodel

import lordeno.response.error.GetProfileError
import group.flowbird.transit.error.ThirdPartyParamsError

class ThirdPartyProfileErrorCallback(
    private val model: ThirdPartyAccountViewModel,
) : (GetProfileError) -> Unit {
    override fun invoke(error: GetProfileError) {
        model.getError.value = ThirdPartyParamsError(error.message)
    }
}
