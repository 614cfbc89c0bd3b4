/*
 * The screen must call setProduct before prepareAccountPersonalInfo. The visibility toggles and
 * the profile fetch only push values to LiveData that the screen observes. The fetch first
 * resolves the media id, then asks the server for the profile using the ticket's adapter and
 * operator ids.
 */
package group.flowbird.transit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import group.flowbird.transit.error.ThirdPartyParamsError
import lordeno.response.model.ProfileInfo
import lordeno.response.model.datablock.BoughtProduct

/**
 * An active ticket being shown: while its code is enlarged for a controller, the holder's personal
 * details (from the ticket's third-party profile) may be shown too.
 */
class ActiveDetailsTicketViewModel : CreateBasketViewModel() {
    var boughtProduct: BoughtProduct? = null
        private set
    private val accountVisibility = MutableLiveData<Boolean>()
    private val accountInfo = MutableLiveData<ProfileInfo>()

    fun setProduct(product: BoughtProduct) {
        boughtProduct = product
    }

    fun observeAccountVisibility(): LiveData<Boolean> = accountVisibility

    fun observeAccountInfo(): LiveData<ProfileInfo> = accountInfo

    fun showPersonalInfo() {
        accountVisibility.value = true
    }

    fun hideActionForPersonalInfo() {
        accountVisibility.value = false
    }

    fun prepareAccountPersonalInfo() {
        // Without a ticket or its content nothing is fetched, and accountInfo keeps its last
        // value.
        val content = boughtProduct?.dataBlock?.dataBlockContent ?: return
        // Both failure callbacks set the same ThirdPartyParamsError carrying the server's message.
        // A missing adapter or operator id is sent as an empty string.
        getMediaId { mediaId ->
            operations.getProfileInfo(mediaId, content.thirdPartyAdapterId.orEmpty(), content.operatorId.orEmpty(),
                { accountInfo.value = it },
                { getError.value = ThirdPartyParamsError(it.message) },
                { getError.value = ThirdPartyParamsError(it.message) })
        }
    }
}
