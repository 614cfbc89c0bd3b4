/*
 * Gives subclasses one way to reach a basket. getBasketFromDB reuses the JSON kept in
 * transitPreferences and only otherwise calls createBasket. createBasket first waits for the media
 * id, then asks operations for a new basket, stores it and hands it on. Dependencies are injected
 * in init; when rootComponent is null nothing is injected, and the lateinit fields throw on first
 * use.
 */
package group.flowbird.transit.viewmodel

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.utils.ISharedPreferencesTransit
import lordeno.TicketingOperations
import lordeno.UI
import lordeno.response.model.Basket
import javax.inject.Inject

/**
 * A transit view model that works on the customer's basket: the one kept on the phone, or a new
 * one created for the phone's media and the signed-in customer.
 */
open class CreateBasketViewModel : MediaHandlerViewModel() {
    @Inject
    lateinit var proxy: UI

    @Inject
    lateinit var operations: TicketingOperations

    @Inject
    lateinit var transitPreferences: ISharedPreferencesTransit

    @Inject
    lateinit var flowbirdRepository: FlowbirdRepository

    init {
        ApplicationParkeon.rootComponent?.inject(this)
    }

    /**
     * Null when no customer is signed in; createBasket passes that null on to the server.
     */
    val customerId: String?
        get() = flowbirdRepository.accountRepository.currentCustomer?.customerId

    fun getBasketFromDB(callback: (Basket) -> Unit) {
        val stored = transitPreferences.getBasket()
        if (stored != null) {
            callback(Basket(stored))
        } else {
            createBasket(callback)
        }
    }

    fun createBasket(callback: (Basket) -> Unit) {
        getMediaId { mediaId ->
            operations.createBasket(mediaId, customerId, null, { basket ->
                saveBasket(basket)
                // Saved before the callback, so a later getBasketFromDB finds this basket instead
                // of creating another one.
                callback(basket)
            }, { error -> getError.postValue(ErrorType(error.message)) })
        }
    }

    /**
     * A null basket stores null.
     */
    fun saveBasket(basket: Basket?) = transitPreferences.saveBasket(basket?.jsonDataAsString)
}
