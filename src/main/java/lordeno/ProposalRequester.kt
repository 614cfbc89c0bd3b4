/*
 * Requests proposals for the bound basket over the owner's connection, sending results to
 * owner.proposalsCallback and errors to ProposalErrorForwarder.
 */
package lordeno

import lordeno.response.ErrorMsg
import lordeno.response.model.Basket

class ProposalRequester(
	private val owner: TicketingConnectionInvoke,
	private val basket: Basket,
	private val sourceId: String,
	private val onSuccess: (Boolean) -> Unit,
	private val onError: (ErrorMsg) -> Unit,
) {
	fun requestProposals(type: String, adapterId: String, proposalOperatorId: String) {
		// The basket's JSON string is spliced in raw under a "basket" key, so it must already be
		// valid JSON.
		owner.connection.getProposals("{\"basket\":${basket.jsonDataAsString}}", type, adapterId, proposalOperatorId, sourceId,
				owner.proposalsCallback(onSuccess,onError),
				ProposalErrorForwarder(owner, onError)::forwardError
		)
	}
}
