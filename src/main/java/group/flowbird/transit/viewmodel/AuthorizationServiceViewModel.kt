package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.utils.SingleLiveEvent
import lordeno.response.model.Product

/**
 * Sign-in to a third-party service (e.g. bike share) with the values of its parameters; the
 * service's registration product, when there is one, opens its registration.
 */
class AuthorizationServiceViewModel : CreateBasketViewModel() {
    private var product: Product? = null
    private var registerProduct: Product? = null
    private var pickedProduct: Product? = null

    val productLiveData = MutableLiveData<Product>()
    val loginSuccessData = SingleLiveEvent<Product?>()
    val openRegisterLiveData = SingleLiveEvent<Product?>()
    val registerVisibilityLiveData = MutableLiveData<Boolean>()

    fun proceedAuthorizationService(product: Product, registerProduct: Product, pickedProduct: Product) {
        this.product = product
        this.registerProduct = registerProduct.takeIf { it.code != null }
        this.pickedProduct = pickedProduct.takeIf { it.code != null }
        registerVisibilityLiveData.value = this.registerProduct != null
        productLiveData.value = product
    }

    fun updateProduct(product: Product) {
        this.product = product
    }

    fun register() {
        openRegisterLiveData.value = registerProduct
    }

    /** Posts the product the sign-in was for (the one picked to buy, else the service). */
    fun login() {
        val service = product ?: return
        getMediaId { mediaId ->
            operations.loginToThirdPartyService(service, mediaId, customerId.orEmpty(), {
                loginSuccessData.value = pickedProduct ?: service
            }, { error -> getError.value = ErrorType(error.message) })
        }
    }
}
