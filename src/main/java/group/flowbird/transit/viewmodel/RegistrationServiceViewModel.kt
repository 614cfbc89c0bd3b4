package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.utils.SingleLiveEvent
import lordeno.response.ErrorMsg
import lordeno.response.model.Product

/**
 * Registration to a third-party service: the registration product with the values of its form,
 * sent as a sign-in that creates the account. A refusal of the server is a field error of the form;
 * other failures are errors.
 */
class RegistrationServiceViewModel : CreateBasketViewModel() {
    private var product: Product? = null
    private var pickedProduct: Product? = null

    val registerServiceLiveData = MutableLiveData<Product>()
    val registerSuccessLiveData = SingleLiveEvent<Product?>()
    val registrationFieldError = MutableLiveData<String?>()

    fun proceedRegistrationService(product: Product, pickedProduct: Product) {
        this.product = product
        this.pickedProduct = pickedProduct.takeIf { it.code != null }
        registerServiceLiveData.value = product
    }

    fun updateProduct(product: Product) {
        this.product = product
    }

    fun register() {
        val service = product ?: return
        getMediaId { mediaId ->
            operations.loginToThirdPartyService(service, mediaId, customerId.orEmpty(), {
                registerSuccessLiveData.value = pickedProduct ?: service
            }, { error ->
                if (error is ErrorMsg.UnknownError) registrationFieldError.value = error.message
                else getError.value = ErrorType(error.message)
            })
        }
    }
}
