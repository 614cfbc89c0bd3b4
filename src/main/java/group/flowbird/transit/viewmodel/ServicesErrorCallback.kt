/*
 * Reports a failed services request as a ServicesErrorType holding its message.
 */
package group.flowbird.transit.viewmodel

import lordeno.response.ErrorMsg
import group.flowbird.transit.error.ServicesErrorType

class ServicesErrorCallback(
    private val model: ServicesViewModel,
) : (ErrorMsg) -> Unit {
    override fun invoke(error: ErrorMsg) {
        // Setting value directly requires the main thread.
        model.getError.value = ServicesErrorType(error.message)
    }
}
