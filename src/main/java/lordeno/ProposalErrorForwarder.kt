/*
 * Routes proposal errors through the owner's doLambdaError together with the stored error
 * callback.
 */
package lordeno

import lordeno.response.ErrorMsg

class ProposalErrorForwarder(
	private val owner: TicketingConnectionInvoke,
	private val onError: (ErrorMsg) -> Unit,
) {
	fun forwardError(it: ErrorMsg) {
		owner.doLambdaError(it,onError)
	}
}
