/*
 * Reports true only when the parsed result says isSuccess, and false when the response does not
 * parse.
 */
package lordeno

import lordeno.response.json.resultFromResponse

class ResultSuccessHandler(
	private val onResult: (Boolean) -> Unit,
) {
	fun handleResult(it: String) {
		onResult(it.resultFromResponse()?.isSuccess() ?: false)
	}
}
