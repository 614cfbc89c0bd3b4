/*
 * Repositories that add no caching: each call forwards its arguments and callback unchanged to the
 * data source given at construction. Results and errors are therefore exactly those of the data
 * source.
 */
package lordeno.data.repository

import lordeno.domain.TicketingResult
import lordeno.domain.datasource.BasketDataSource
import lordeno.domain.datasource.ProfileDataSource
import lordeno.domain.repository.BasketRepository
import lordeno.domain.repository.ProfileRepository
import lordeno.response.error.AddProductToBasketError
import lordeno.response.error.GetProfileError
import lordeno.response.model.Basket
import lordeno.response.model.Product
import lordeno.response.model.ProfileData

/**
 * Holds no basket state; the basket comes in with each call.
 */
class RemoteOnlyBasketRepository(private val dataSource: BasketDataSource) : BasketRepository {
    override fun addProductToBasket(basket: Basket, product: Product, operatorId: String?,
                                    result: (TicketingResult<Basket, AddProductToBasketError>) -> Unit) =
        dataSource.addProductToBasket(basket, product, operatorId, result)
}

/**
 * Every profile read goes to the data source, and nothing is remembered between calls.
 */
class RemoteOnlyProfileRepository(private val dataSource: ProfileDataSource) : ProfileRepository {
    override fun getProfile(mediaId: String, thirdPartyAdapterId: String, operatorId: String,
                            result: (TicketingResult<ProfileData, GetProfileError>) -> Unit) =
        dataSource.getProfile(mediaId, thirdPartyAdapterId, operatorId, result)
}
