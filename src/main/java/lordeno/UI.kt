/*
 * Passes each screen call to the TicketingOperations given at construction and keeps no state of
 * its own, so calls may come in any order. Arguments or results change only in getProposals,
 * getCategories and getCitiesByLocation. getCitiesByLocation can chain a second request, a lookup
 * of every city, when the location search finds none.
 */
package lordeno

import lordeno.domain.error.TicketingTechnicalError
import lordeno.request.model.UserLocation
import lordeno.response.ErrorMsg
import lordeno.response.error.GetProfileError
import lordeno.response.model.Basket
import lordeno.response.model.Category
import lordeno.response.model.Product
import lordeno.response.model.ProductsData
import lordeno.response.model.ProfileData
import lordeno.response.model.ProfileInfo
import lordeno.response.model.ServicesData
import lordeno.response.model.StationsResponse

/**
 * The ticketing calls in the form the transit screens make them, over TicketingOperations.
 */
class UI(private val operations: TicketingOperations) {

    /**
     * The three callbacks keep the outcomes apart: the profile, a functional error the server
     * reported, or a technical failure.
     */
    fun getCustomerProfile(mediaId: String, thirdPartyAdapterId: String, operatorId: String,
                           success: (ProfileData) -> Unit,
                           functionalError: (GetProfileError) -> Unit,
                           failure: (TicketingTechnicalError) -> Unit) =
        operations.getCustomerProfile(mediaId, thirdPartyAdapterId, operatorId, success, functionalError, failure)

    /**
     * Takes the same arguments and callbacks as getCustomerProfile, but success receives a
     * ProfileInfo instead of a ProfileData.
     */
    fun getProfileInfo(mediaId: String, thirdPartyAdapterId: String, operatorId: String,
                       success: (ProfileInfo) -> Unit,
                       functionalError: (GetProfileError) -> Unit,
                       failure: (TicketingTechnicalError) -> Unit) =
        operations.getProfileInfo(mediaId, thirdPartyAdapterId, operatorId, success, functionalError, failure)

    /**
     * operatorId defaults to null but sits before the callbacks, so a caller that omits it must
     * pass onSuccess by name.
     */
    fun getServices(basket: Basket, operatorId: String? = null,
                    onSuccess: (ServicesData) -> Unit, onFailure: (ErrorMsg) -> Unit) =
        operations.getServices(basket, operatorId, onSuccess, onFailure)

    /**
     * This is the only call here with no failure callback; the answer comes only through success.
     */
    fun serviceIsLogged(service: Product, success: (Boolean) -> Unit) = operations.serviceIsLogged(service, success)

    fun getStations(success: (StationsResponse) -> Unit, error: (ErrorMsg) -> Unit) = operations.getStations(success, error)

    /**
     * Errors arrive as an untyped ErrorMsg, unlike the profile reads, whose failures are typed.
     */
    fun finalizeAddingThirdPartyCreditCard(endpoint: String, mediaId: String, token: String, status: String,
                                           onSuccess: (Boolean) -> Unit, onFailure: (ErrorMsg) -> Unit) =
        operations.finalizeAddingThirdPartyCreditCard(endpoint, mediaId, token, status, onSuccess, onFailure)

    fun updateCustomerProfile(mediaId: String, profile: Product,
                              onSuccess: (ProfileData) -> Unit, onFailure: (ErrorMsg) -> Unit) =
        operations.updateCustomerProfile(mediaId, profile, onSuccess, onFailure)

    /** Proposals of the chosen city, or of the basket when no city is chosen. */
    fun getProposals(basket: Basket, city: List<Product>?,
                     successCallback: (ProductsData) -> Unit, errorCallback: (ErrorMsg) -> Unit) =
        operations.getProposals(basket, city?.takeIf { it.isNotEmpty() }, null, successCallback, errorCallback)

    /**
     * Always passes a null operator id, so the screen cannot choose an operator.
     */
    fun getCategories(successCallback: (List<Category>) -> Unit, errorCallback: (ErrorMsg) -> Unit) =
        operations.getCategories(null, successCallback, errorCallback)

    /**
     * Cities around the location; when none is found there and falling back is allowed, every city.
     */
    fun getCitiesByLocation(basket: Basket, location: UserLocation?, canFallbackToDefault: Boolean,
                            successCallback: (Map<String, List<Product>>) -> Unit, errorCallback: (ErrorMsg) -> Unit) =
        operations.getCitiesByLocation(basket, null, location, false, { cities ->
            if (cities.isEmpty() && canFallbackToDefault) {
                // Fallback path: for example, an empty map with canFallbackToDefault true lands
                // here, and the second request's answer or error goes straight to the caller's own
                // callbacks.
                operations.getCities(basket, null, successCallback, errorCallback)
            } else {
                // Reached when cities were found, or when none were found and falling back is not
                // allowed, so an empty map can still reach the caller.
                successCallback(cities)
            }
        }, errorCallback)
}
