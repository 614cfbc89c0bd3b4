/*
 * Adapts an error callback into a boolean result by reporting false for every ErrorMsg.
 */
package lordeno

import lordeno.response.ErrorMsg

class FalseOnErrorCallback(
	private val onResult: (Boolean) -> Unit,
) {
	fun returnFalse(it: ErrorMsg) {
		onResult(false)
	}
}
