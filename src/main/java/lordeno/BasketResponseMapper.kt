/*
 * Internal callable that maps a response string to a Basket through basketModelFromResponse,
 * returning null whenever that call does.
 */
package lordeno

import lordeno.response.json.basketModelFromResponse
import lordeno.response.model.Basket

internal object BasketResponseMapper : (String) -> Basket? {
	override fun invoke(input: String): Basket? {
		return input.basketModelFromResponse() ?: return null
	}
}
