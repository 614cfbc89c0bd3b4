/*
 * Adds one product to a basket by handing it to the basket repository. The use case only keeps its
 * arguments and forwards them unchanged.
 */
package lordeno.domain.usecases.basket

import lordeno.domain.TicketingResult
import lordeno.domain.repository.BasketRepository
import lordeno.domain.usecases.UseCase
import lordeno.response.error.AddProductToBasketError
import lordeno.response.model.Basket
import lordeno.response.model.Product

class AddProductToBasketUseCase(private val basket: Basket,
                                private val product: Product,
                                private val operatorId: String? = null,
                                private val basketRepository: BasketRepository
) : UseCase<Basket, AddProductToBasketError> {

    override fun execute(ticketingResult: (TicketingResult<Basket, AddProductToBasketError>) -> Unit) {
        // operatorId defaults to null, and that null is passed on as it is, along with the
        // caller's callback.
        this.basketRepository.addProductToBasket(basket, product, this.operatorId, ticketingResult)
    }
}
