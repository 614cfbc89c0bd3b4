/*
 * Extracts a response's data part as a string through dataAsStringFromResponse, passing null
 * through.
 */
package lordeno

import lordeno.response.json.dataAsStringFromResponse

internal object DataStringExtractor : (String) -> String? {
	override fun invoke(input: String): String? {
		return input.dataAsStringFromResponse() ?: return null
	}
}
