/*
 * Contracts for fetching baskets, profiles and proposal info. Each reports through one
 * TicketingResult callback instead of separate success and error callbacks.
 */
package lordeno.domain.datasource

import lordeno.domain.TicketingResult
import lordeno.response.error.AddProductToBasketError
import lordeno.response.error.GetProfileError
import lordeno.response.error.GetProposalInfoError
import lordeno.response.model.Basket
import lordeno.response.model.Product
import lordeno.response.model.ProfileData
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlockInfo

/**
 * operatorId may be null, and the success data is a Basket.
 */
interface BasketDataSource {
    fun addProductToBasket(basket: Basket, product: Product, operatorId: String?,
                           result: (TicketingResult<Basket, AddProductToBasketError>) -> Unit)
}

interface ProfileDataSource {
    fun getProfile(mediaId: String, thirdPartyAdapterId: String, operatorId: String,
                   result: (TicketingResult<ProfileData, GetProfileError>) -> Unit)
}

/**
 * Takes the whole bought product, so an implementation picks which of its fields to send.
 */
interface RemoteDataBlockDataSource {
    fun getProposalInfo(boughtProduct: BoughtProduct,
                        result: (TicketingResult<DataBlockInfo, GetProposalInfoError>) -> Unit)
}
