/*
 * Lists the backend calls the view models use. Results are passed to callbacks rather than
 * returned. Most calls report failure through one ErrorMsg callback. Four calls split a functional
 * error type from a TicketingTechnicalError. requestCode and requestExtendTime take only a
 * RequestCommand; the RequestCodeCommand built for requestCode carries the station id, the
 * location and both callbacks. serviceIsLogged and setLanguage have no error path.
 * finalizeAddingThirdPartyCreditCard and validateBoughtProduct each come in two overloads.
 */
package lordeno

import lordeno.domain.error.TicketingTechnicalError
import lordeno.request.CircleSearch
import lordeno.request.ThirdPartyInfo
import lordeno.request.command.RequestCommand
import lordeno.request.headers.OptionalHeaders
import lordeno.request.model.UserLocation
import lordeno.response.ErrorMsg
import lordeno.response.auth.UserAuth
import lordeno.response.error.AddProductToBasketError
import lordeno.response.error.GetProfileError
import lordeno.response.error.GetProposalInfoError
import lordeno.response.model.Basket
import lordeno.response.model.BoughtProductsData
import lordeno.response.model.Category
import lordeno.response.model.DistributeResponse
import lordeno.response.model.HistoriesData
import lordeno.response.model.LinkedService
import lordeno.response.model.Media
import lordeno.response.model.MediaIdentifier
import lordeno.response.model.PointOfInterest
import lordeno.response.model.Product
import lordeno.response.model.ProductPrice
import lordeno.response.model.ProductsData
import lordeno.response.model.ProfileData
import lordeno.response.model.ProfileInfo
import lordeno.response.model.ServicesData
import lordeno.response.model.StationsResponse
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.payment.TransitPSPInformation

/**
 * The ticketing calls the app makes; every result comes back through the given callbacks.
 */
interface TicketingOperations {

	/**
	 * Has three outcomes: the new basket, a refusal typed AddProductToBasketError, or a
	 * TicketingTechnicalError. TransitModifyViewModel shows both failure kinds through getError.
	 */
	fun addProductToBasket(basket: Basket, product: Product, operatorId: String?, success: (Basket) -> Unit, functionalError: (AddProductToBasketError) -> Unit, failure: (TicketingTechnicalError) -> Unit)

	fun checkIfMediaExists(mediaId: String, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * CreateBasketViewModel passes null for operatorId and the signed-in customer's id, which is
	 * null when nobody is signed in.
	 */
	fun createBasket(mediaId: String, customerId: String?, operatorId: String?, success: (Basket) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * The DistributeResponse is read in order. A finalization with a url means a card form must
	 * come first. Non-empty distributeErrors mean the purchase failed. Otherwise the response
	 * carries the updated basket. userId receives the customer id, or an empty string without one.
	 */
	fun distributeBasket(basket: Basket, cardUid: String?, operatorId: String?, userId: String, success: (DistributeResponse) -> Unit, error: (ErrorMsg) -> Unit)

	fun finalizeAddingThirdPartyCreditCard(endpoint: String, mediaId: String, token: String, status: String, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	fun getAbtBoughtProductBy(mediaId: String, operatorId: String, dataBlockId: String, dataBlockOperatorId: String?, success: (BoughtProduct) -> Unit, error: (ErrorMsg) -> Unit)

	fun getActionsHistory(mediaId: String, action: String, thirdPartyFilter: Array<ThirdPartyInfo>?, success: (HistoriesData) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * TransitTicketBuyPassCartViewModel calls this before and after distributeBasket with a null
	 * operatorId. It compares data block ids to tell the newly bought tickets from the ones held
	 * before.
	 */
	fun getAllBoughtProducts(mediaId: String, operatorId: String?, customerId: String?, success: (BoughtProductsData) -> Unit, error: (ErrorMsg) -> Unit)

	fun getBoughtProduct(dataBlockId: String, dataBlockOperatorId: String?, customerId: String?, success: (BoughtProduct) -> Unit, error: (ErrorMsg) -> Unit)

	fun getBoughtProductsBy(mediaId: String, types: Array<String>, categories: Array<String>, operatorIds: Array<String>?, transfer: Boolean, customerId: String?, reference: String?, success: (BoughtProductsData) -> Unit, error: (ErrorMsg) -> Unit)

	fun getBoughtProductsByType(mediaId: String, type: String, operatorId: String?, customerId: String?, success: (BoughtProductsData) -> Unit, error: (ErrorMsg) -> Unit)

	fun getCategories(operatorId: String?, success: (List<Category>) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * Products are grouped by city name. CitiesSuccessCallback keeps the map and picks a city from
	 * its keys.
	 */
	fun getCities(basket: Basket, operatorId: String?, success: (Map<String, List<Product>>) -> Unit, error: (ErrorMsg) -> Unit)

	fun getCitiesByLocation(basket: Basket, operatorId: String?, userLocation: UserLocation?, isMaasActive: Boolean, success: (Map<String, List<Product>>) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * failCallback gets a GetProfileError and exceptionCallback a TicketingTechnicalError.
	 * ThirdPartyMediaCallback passes empty strings when the adapter or operator id is null.
	 */
	fun getCustomerProfile(mediaId: String, thirdPartyAdapterId: String, operatorId: String, successCallback: (ProfileData) -> Unit, failCallback: (GetProfileError) -> Unit, exceptionCallback: (TicketingTechnicalError) -> Unit)

	fun getManifest(success: (String?) -> Unit, error: (ErrorMsg) -> Unit)

	fun getMedia(mediaId: String, success: (Media) -> Unit, error: (ErrorMsg) -> Unit)

	fun getPSPInformation(parkFacilityId: String, success: (List<TransitPSPInformation>) -> Unit, error: (ErrorMsg) -> Unit)

	fun getPointsOfInterest(thirdPartyFilter: Array<ThirdPartyInfo>?, categories: Array<String>?, circleSearch: CircleSearch?, success: (List<PointOfInterest>) -> Unit, error: (ErrorMsg) -> Unit)

	fun getPrice(operatorId: String?, proposal: Product, success: (ProductPrice) -> Unit, error: (ErrorMsg) -> Unit)

	fun getProfileInfo(mediaId: String, thirdPartyAdapterId: String, operatorId: String, success: (ProfileInfo) -> Unit, functionalError: (GetProfileError) -> Unit, failure: (TicketingTechnicalError) -> Unit)

	fun getProposalInfo(boughtProduct: BoughtProduct, success: (BoughtProduct) -> Unit, functionalError: (GetProposalInfoError) -> Unit, failure: (TicketingTechnicalError) -> Unit)

	fun getProposals(basket: Basket, filterProducts: List<Product>?, operatorId: String?, success: (ProductsData) -> Unit, error: (ErrorMsg) -> Unit)

	fun getServiceLinkedToProduct(product: Product, basket: Basket, operatorId: String?, success: (List<Product>) -> Unit, error: (ErrorMsg) -> Unit)

	fun getServices(basket: Basket, operatorId: String?, success: (ServicesData) -> Unit, error: (ErrorMsg) -> Unit)

	fun getServicesByLocation(basket: Basket, operatorId: String?, userLocation: UserLocation?, isMaasActive: Boolean, success: (ServicesData) -> Unit, error: (ErrorMsg) -> Unit)

	fun getServicesNotLinkedToProfile(product: Product, success: (List<LinkedService>) -> Unit, error: (ErrorMsg) -> Unit)

	fun getStations(success: (StationsResponse) -> Unit, error: (ErrorMsg) -> Unit)

	fun issueMedia(mediaIdentifier: MediaIdentifier, operatorId: String?, success: (String) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * Used both to sign in and to register: the registration product with its filled values goes
	 * through this same call. userId is the customer id or an empty string.
	 */
	fun loginToThirdPartyService(configuredAuthorizationService: Product, mediaId: String, userId: String, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	fun logoutFromThirdPartyService(mediaId: String, thirdPartyAdapterId: String, operatorId: String, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	fun removeAllExpiredProducts(success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	fun removeExpiredProduct(dataBlockId: String, dataBlockOperatorId: String?, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	fun removeOldExpiredDataBlocks(customerId: String?, maxAmountDataBlock: Int, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * productId is the id of the basket line. Callers keep the returned basket rather than the one
	 * they passed in.
	 */
	fun removeProductFromBasket(productId: String, basket: Basket, operatorId: String?, success: (Basket) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * Results arrive through the callbacks held inside the command, not through parameters here.
	 */
	fun requestCode(requestCommand: RequestCommand)

	fun requestExtendTime(requestCommand: RequestCommand)

	/**
	 * Backs removeAllBasket, which shows the returned basket like any other basket change.
	 */
	fun resetBasket(basket: Basket, operatorId: String?, success: (Basket) -> Unit, error: (ErrorMsg) -> Unit)

	fun retrieveAuthToken(mediaId: String, userAuth: UserAuth, optionalHeaders: OptionalHeaders?, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * Has only a success callback. ServicesAuthCallback turns its Boolean into LOGGED or
	 * NOT_LOGGED.
	 */
	fun serviceIsLogged(service: Product, success: (Boolean) -> Unit)

	fun setLanguage(key: String)

	fun transferBoughtProductsFromOldPhone(mediaId: String, customerId: String, success: (BoughtProductsData) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * qrCode is the scanned vehicle code. On error, TransitQrScannerViewModel reactivates its
	 * scanner.
	 */
	fun unlock(boughtProduct: BoughtProduct, qrCode: String, userLocation: UserLocation?, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * Its ProfileData is what ThirdPartyUpdateSuccessCallback shows as the profile the server
	 * saved.
	 */
	fun updateCustomerProfile(mediaId: String, profile: Product, success: (ProfileData) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * Overload that names the ticket by data block ids rather than passing a whole BoughtProduct.
	 */
	fun validateBoughtProduct(dataBlockId: String, dataBlockOperatorId: String?, customerId: String?, success: (BoughtProduct) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * Overload of the card finalization above that also sends the basket being paid.
	 */
	fun finalizeAddingThirdPartyCreditCard(endpoint: String, mediaId: String, token: String, status: String, basket: Basket, success: (Boolean) -> Unit, error: (ErrorMsg) -> Unit)

	/**
	 * The overload activateProducts chains: each success starts the next ticket, and the first
	 * error stops the chain with 1.
	 */
	fun validateBoughtProduct(boughtProduct: BoughtProduct, customerId: String?, success: (BoughtProduct) -> Unit, error: (ErrorMsg) -> Unit)

}
