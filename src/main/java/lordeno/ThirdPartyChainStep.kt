/*
 * Runs one step of a sequential chain: it uploads a customer file for the step's triple, then
 * reports the result or asks the owner to run the next index.
 */
package lordeno

import lordeno.response.ErrorMsg

class ThirdPartyChainStep(
	private val triple: Triple<String, String, String>,
	private val owner: TicketingConnectionInvoke,
	private val sourceId: String,
	private val index: Int,
	private val list: List<Triple<String, String, String>>,
	private val onResult: (Boolean) -> Unit,
	private val onError: (ErrorMsg) -> Unit,
) {
	fun queryThirdParty(thirdPartyAdapterId: String, thirdPartyOperatorId: String) {
		// Only the last step's result reaches onResult. With three triples, steps 0 and 1 only
		// move on to steps 1 and 2.
		owner.uploadCustomerFile(sourceId,thirdPartyAdapterId,thirdPartyOperatorId,triple.second, triple.third,
			{ result
				->
				if (index == list.size -1){
					// we are done
					onResult(result)
				} else {
					// we need to call the next checkThirdParty
					owner.checkThirdPartyIdAt(index +1, sourceId, list, onResult, onError)
				}
			},
			{ errorMsg ->
				owner.doLambdaError(errorMsg,onError)
			}
		)
	}
}
