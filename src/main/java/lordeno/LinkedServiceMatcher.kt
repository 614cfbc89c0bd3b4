/*
 * Looks up each requested linked service in a ServicesData listing, passes the matched products to
 * onMatch, and raises an error only when nothing matches.
 */
package lordeno

import lordeno.response.ErrorMsg
import lordeno.response.model.Basket
import lordeno.response.model.LinkedService
import lordeno.response.model.Product
import lordeno.response.model.ServicesData

class LinkedServiceMatcher(
	private val linkedServices: List<LinkedService>,
	private val owner: TicketingConnectionInvoke,
	private val basket: Basket,
	private val sourceId: String,
	private val onMatch: (List<Product>) -> Unit,
	private val onError: (ErrorMsg) -> Unit,
) {
	fun matchLinkedServices(serviceData: ServicesData) {
		val products = mutableListOf<Product>()
		// For each linked service, only the first product with the same code and operatorId is
		// taken. Services without a match are skipped.
		linkedServices.forEach { linkedService ->
			serviceData.services.firstOrNull { product ->
				product.code == linkedService.code && product.operatorId == linkedService.operatorId
			}?.let { product ->
				products.add(product)
			}
		}
		// Partial matches count as success: with 3 linked services and 1 match, onMatch gets one
		// product.
		if (products.isNotEmpty()) {
			onMatch(products)
		} else {
			onError(ErrorMsg.UnknownError("Linked service was not found"))
		}
	}
}
