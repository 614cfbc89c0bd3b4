/*
 * Reports true only when the parsed result says isSuccess, and false when the response does not
 * parse to a result.
 */
package lordeno

import lordeno.response.json.resultFromResponse

class OperationSuccessHandler(
	private val onResult: (Boolean) -> Unit,
) {
	fun handleOperationResult(it: String) {
		onResult(it.resultFromResponse()?.isSuccess() ?: false)
	}
}
