/*
 * Reports a technical ticketing error as a ThirdPartyParamsError holding its message; setting
 * value requires the main thread.
 */
package group.flowbird.transit.viewmodel

import lordeno.domain.error.TicketingTechnicalError
import group.flowbird.transit.error.ThirdPartyParamsError

class ThirdPartyTechnicalErrorCallback(
    private val model: ThirdPartyAccountViewModel,
) : (TicketingTechnicalError) -> Unit {
    override fun invoke(error: TicketingTechnicalError) {
        model.getError.value = ThirdPartyParamsError(error.message)
    }
}
