/*
 * Method-reference holder that hands each ErrorMsg unchanged to the stored callback.
 */
package lordeno

import lordeno.response.ErrorMsg

class ErrorPassthrough(
	private val onError: (ErrorMsg) -> Unit,
) {
	fun passError(it: ErrorMsg) {
		onError(it)
	}
}
