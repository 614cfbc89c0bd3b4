/*
 * Callable adapter that passes a response string to basketModelFromResponse and returns its
 * nullable Basket.
 */
package lordeno

import lordeno.response.json.basketModelFromResponse
import lordeno.response.model.Basket

object BasketFromResponseParser : (String) -> Basket? {
	override fun invoke(input: String): Basket? {
		return input.basketModelFromResponse()
	}
}
