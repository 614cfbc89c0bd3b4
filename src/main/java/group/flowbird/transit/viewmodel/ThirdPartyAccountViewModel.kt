/*
 * Loads, shows and updates a customer's third-party profile for a service. proceedServiceProfile
 * records the service and profile, then either fetches the profile through a media id or publishes
 * null at once. getProfileAfterUpdateCreditCard fetches again with the current profile's ids.
 * allowEditValues follows profileLiveData to tell the view whether any parameter can be edited.
 * update sends currentProduct, as last set by proceedServiceProfile or updateProduct, to the
 * proxy.
 */
package group.flowbird.transit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import lordeno.response.model.Product
import group.flowbird.transit.utils.isContainAnyEditableParameter

class ThirdPartyAccountViewModel : CreateBasketViewModel() {
    private var currentProduct: Product? = null
    private var serviceProduct: Product? = null
    val profileLiveData = MutableLiveData<Product>()
    val profileIsUpdated = MutableLiveData<Boolean>()
    private val allowEditValues: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            // A null profile clears the flag; otherwise the flag is the editable-parameter check,
            // or null if the product has no parameter list.
            addSource(profileLiveData) { product ->
                if (product != null) updateEditableState(this, product) else value = null
            }
        }

    fun getProfileAfterUpdateCreditCard() {
        currentProduct?.let {
            fetchProfile(it.thirdPartyAdapterId, it.operatorId)
        }
    }

    fun proceedServiceProfile(
        service: Product,
        profile: Product?,
    ) {
        serviceProduct = service
        currentProduct = profile
        if (profile != null) {
            // Uses the service's adapter and operator ids, not the profile's.
            fetchProfileForService(service)
        } else {
            profileLiveData.value = currentProduct
        }
    }

    /**
     * Replaces what update() sends.
     */
    fun updateProduct(product: Product) {
        currentProduct = product
    }

    private fun fetchProfileForService(service: Product) {
        fetchProfile(
            service.thirdPartyAdapterId,
            service.operatorId,
        )
    }

    private fun fetchProfile(
        thirdPartyAdapterId: String?,
        operatorId: String?,
    ) {
        getMediaId(
            ThirdPartyMediaCallback(
                thirdPartyAdapterId,
                operatorId,
                this,
            ),
        )
    }

    fun observeIsAllowToEditValues(): LiveData<Boolean> = allowEditValues

    fun update() {
        // Does nothing when currentProduct is null.
        getMediaId { mediaId ->
            currentProduct?.let {
                proxy.updateCustomerProfile(
                    mediaId,
                    it,
                    onSuccess = ThirdPartyUpdateSuccessCallback(this),
                    onFailure = ThirdPartyUpdateErrorCallback(this),
                )
            }
        }
    }

    companion object {
        private fun updateEditableState(
            allowEditValues: MediatorLiveData<Boolean>,
            product: Product,
        ) {
            allowEditValues.value = product.parametersListPair?.isContainAnyEditableParameter()
        }
    }
}
