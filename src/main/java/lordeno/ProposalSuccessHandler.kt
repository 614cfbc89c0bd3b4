/*
 * Reports true only when the parsed proposal result says isSuccess, and false when the response
 * does not parse.
 */
package lordeno

import lordeno.response.json.resultFromResponse

class ProposalSuccessHandler(
	private val onResult: (Boolean) -> Unit,
) {
	fun handleProposalResult(it: String) {
		onResult(it.resultFromResponse()?.isSuccess() ?: false)
	}
}
