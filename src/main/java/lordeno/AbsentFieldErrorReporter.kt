/*
 * Turns a missing field name into a JSON-parse error for the stored callback.
 */
package lordeno

import lordeno.response.ErrorMsg

class AbsentFieldErrorReporter(
	private val onError: (ErrorMsg) -> Unit,
) {
	fun reportAbsent(it: String) {
		onError(ErrorMsg.JsonParse(it + " is absent in proposal"))
	}
}
