/*
 * Builds a DistributeResponse from the response's data string, handing the possibly null result of
 * dataAsStringFromResponse straight to the constructor.
 */
package lordeno

import lordeno.response.json.dataAsStringFromResponse
import lordeno.response.model.DistributeResponse

internal object DistributeResponseParser : (String) -> DistributeResponse? {
	override fun invoke(input: String): DistributeResponse? {
		return DistributeResponse(input.dataAsStringFromResponse())
	}
}
