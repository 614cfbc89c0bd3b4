/*
 * Callable that parses a response string into a nullable Basket using basketModelFromResponse.
 */
package lordeno

import lordeno.response.json.basketModelFromResponse
import lordeno.response.model.Basket

object BasketParser : (String) -> Basket? {
	override fun invoke(input: String): Basket? {
		return input.basketModelFromResponse()
	}
}
