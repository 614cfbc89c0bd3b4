package group.flowbird.transit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.transit.error.DistributeErrorType
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.model.payment.FlowbirdPaymentProviderState
import group.flowbird.transit.model.payment.PaymentProviderState
import group.flowbird.transit.model.payment.ThirdPartyPaymentProviderState
import group.flowbird.transit.utils.SingleLiveEvent
import lordeno.response.model.Basket
import lordeno.response.model.Finalization
import lordeno.response.model.payment.PaymentType
import lordeno.response.model.Product
import lordeno.response.model.datablock.BoughtProduct

/**
 * The checkout: the basket's products and prices, who takes the payment, the purchase
 * (distributeBasket, with a card form first when the third party asks for one), then the bought
 * tickets' profile message and activation.
 */
class TransitTicketBuyPassCartViewModel : CreateBasketViewModel() {

    private val products = MutableLiveData<List<Product>>()
    private val totalPrice = MutableLiveData<Int>()
    private val priceOneProduct = MutableLiveData<Product>()
    private val paymentProvider = MutableLiveData<PaymentProviderState>()
    private val paymentWithoutCard = SingleLiveEvent<Unit>()
    private val ticketsInCart = SingleLiveEvent<Int>()
    private val ticketsForRemove = MutableLiveData<Int>()
    private val observeCart = MutableLiveData<Boolean>()
    private val distributeBasket = SingleLiveEvent<List<BoughtProduct>>()
    private val distributeError = SingleLiveEvent<String>()
    private val finalizationIsNeeded = SingleLiveEvent<Finalization>()
    private val maasActivationIsDone = SingleLiveEvent<Boolean>()
    private val showProfileValidationMessage = SingleLiveEvent<Boolean>()
    private val showConfirmationToActivate = SingleLiveEvent<List<BoughtProduct>>()
    private val finishActivationTicket = SingleLiveEvent<Int?>()
    private val goToAllBoughtProductsScreenData = SingleLiveEvent<Int>()

    /** The lines of the purchase summary (icon, title, value). */
    val parametersForTransactionSuccessDisplay = mutableListOf<Triple<Int, String, String>>()

    private var basket: Basket? = null
    private var openedWith: String? = null
    private var cardUid: String? = null
    private var boughtProducts: List<BoughtProduct> = emptyList()

    /** The MaaS flag of the customer, as the last purchase left it. */
    var isMaasCustomer = false
        private set

    fun getProducts(): LiveData<List<Product>> = products
    fun getTotalPrice(): LiveData<Int> = totalPrice
    fun getPriceOneProduct(): LiveData<Product> = priceOneProduct
    fun getPaymentProviderLiveData(): LiveData<PaymentProviderState> = paymentProvider
    fun getPaymentWithoutCardLiveData(): LiveData<Unit> = paymentWithoutCard
    fun getTicketsInCart(): LiveData<Int> = ticketsInCart
    fun getTicketsForRemove(): LiveData<Int> = ticketsForRemove
    fun getObserveCart(): LiveData<Boolean> = observeCart
    fun getDistributeBasket(): LiveData<List<BoughtProduct>> = distributeBasket
    fun getDistributeError(): LiveData<String> = distributeError
    fun getFinalizationIsNeeded(): LiveData<Finalization> = finalizationIsNeeded
    fun getMaasActivationIsDone(): LiveData<Boolean> = maasActivationIsDone
    fun observeShowProfileValidationMessage(): LiveData<Boolean> = showProfileValidationMessage
    fun observeShowConfirmationToActivate(): LiveData<List<BoughtProduct>> = showConfirmationToActivate
    fun observeFinishActivationTicket(): LiveData<Int?> = finishActivationTicket
    fun getGoToAllBoughtProductsScreenData(): LiveData<Int> = goToAllBoughtProductsScreenData

    /**
     * The basket as JSON (the screen's argument, or a changed basket); without one, the basket kept
     * on the phone. The screen hands its argument again each time its view comes back: the basket
     * as it changed since is kept then.
     */
    fun setListProduct(basketJson: String?) {
        val current = basket
        if (current != null && basketJson == openedWith) return showBasket(current)
        if (current == null) openedWith = basketJson
        if (basketJson == null || basketJson == "null") getBasketFromDB { showBasket(it) } else showBasket(Basket(basketJson))
    }

    /** Whether a basket is kept on the phone, from which rows can be removed. */
    fun dbBasketIsHere(): Boolean = transitPreferences.getBasket() != null

    private fun showBasket(basket: Basket) {
        this.basket = basket
        saveBasket(basket)
        val list = basket.products
        products.value = list
        observeCart.value = list.isNotEmpty()
        ticketsForRemove.value = 0
        if (list.size == 1) {
            priceOneProduct.value = list.single()
        } else {
            totalPrice.value = list.sumOf { it.price?.toIntOrNull() ?: 0 }
        }
        val thirdParty = list.firstOrNull { it.paymentType == PaymentType.PBSC }
        paymentProvider.value = thirdParty?.let { ThirdPartyPaymentProviderState(it.operatorId, it.thirdPartyAdapterId) }
            ?: FlowbirdPaymentProviderState(PaymentType.FLOWBIRD.name)
        if (list.isNotEmpty() && list.all { (it.price?.toIntOrNull() ?: 0) == 0 }) paymentWithoutCard.value = Unit
    }

    private fun onBasketChanged(basket: Basket) {
        showBasket(basket)
        ticketsInCart.value = basket.products.size
    }

    fun removeProductFromBasket(product: Product) {
        val current = basket ?: return
        operations.removeProductFromBasket(product.id.orEmpty(), current, product.operatorId, { onBasketChanged(it) },
            { getError.value = ErrorType(it.message) })
    }

    fun removeAllBasket() {
        val current = basket ?: return
        operations.resetBasket(current, null, { onBasketChanged(it) }, { getError.value = ErrorType(it.message) })
    }

    /** Pays the basket (with the card of that uid, if any). */
    fun distributeBasket(cardUid: String?) {
        val current = basket ?: return
        this.cardUid = cardUid
        // The tickets held before, to tell the ones this purchase adds.
        boughtProductsOfMedia { held ->
            val heldIds = held.map { it.dataBlock?.dataBlockContent?.id }.toSet()
            operations.distributeBasket(current, cardUid, null, customerId.orEmpty(), { response ->
                val finalization = response.finalization
                val errors = response.distributeErrors
                when {
                    finalization?.url != null -> finalizationIsNeeded.value = finalization
                    errors.isNotEmpty() -> errors.flatMap { it.errorProducts }.firstNotNullOfOrNull { it.error?.message }
                        ?.let { distributeError.value = it } ?: run { getError.value = DistributeErrorType() }
                    else -> {
                        response.basket?.let { saveBasket(it) }
                        boughtProductsOfMedia { all ->
                            boughtProducts = all.filter { it.dataBlock?.dataBlockContent?.id !in heldIds }
                            distributeBasket.value = boughtProducts
                            maasActivationIsDone.value = true
                        }
                    }
                }
            }, { distributeError.value = it.message })
        }
    }

    /** The card form answered: the basket is paid with the card the third party now holds. */
    fun finalizationIsDistributed() = distributeBasket(cardUid)

    private fun boughtProductsOfMedia(callback: (List<BoughtProduct>) -> Unit) {
        getMediaId { mediaId ->
            operations.getAllBoughtProducts(mediaId, null, customerId, { callback(it.boughtProducts) },
                { distributeError.value = it.message })
        }
    }

    /** Keeps the MaaS flag of a signed-in customer once a purchase went through. */
    fun updateMaasCustomerFlag(isMaas: Boolean, credentialsKeeper: CredentialsKeeper) {
        if (credentialsKeeper.login != null || customerId != null) isMaasCustomer = isMaas
    }

    /** After the purchase summary: the profile message first when a bought ticket asks for it. */
    fun nextStepAfterTransaction() {
        showProfileValidationMessage.value = boughtProducts.any {
            it.dataBlock?.dataBlockContent?.dataBlockData?.options?.isShowProfileValidationMessage == true
        }
    }

    /** Offers the activation of the bought tickets that wait for it, else goes on to the tickets. */
    fun showConfirmationToActivate() {
        val waiting = boughtProducts.filter {
            it.dataBlock?.dataBlockContent?.dataBlockData?.options?.isAllowToActivateAfterPayment == true
        }
        if (waiting.isEmpty()) goToAllBoughtProductsScreen() else showConfirmationToActivate.value = waiting
    }

    /** Activates the first count tickets, one after the other; 0 when all were activated. */
    fun activateProducts(products: List<BoughtProduct>, count: Int) {
        val toActivate = products.take(count).toMutableList()
        fun next() {
            val product = toActivate.removeFirstOrNull() ?: return run { finishActivationTicket.value = 0 }
            operations.validateBoughtProduct(product, customerId, { next() }, { finishActivationTicket.value = 1 })
        }
        next()
    }

    fun goToAllBoughtProductsScreen() {
        goToAllBoughtProductsScreenData.value = boughtProducts.size
    }
}
