package group.flowbird.transit.viewmodel

import group.flowbird.transit.error.ThirdPartyParamsError

/** With the media id: reads the customer's profile at the service and publishes it. */
class ThirdPartyMediaCallback(
    private val thirdPartyAdapterId: String?,
    private val operatorId: String?,
    private val model: ThirdPartyAccountViewModel,
) : (String) -> Unit {
    override fun invoke(mediaId: String) {
        model.operations.getCustomerProfile(mediaId, thirdPartyAdapterId.orEmpty(), operatorId.orEmpty(),
            successCallback = { model.profileLiveData.value = it.profile },
            failCallback = { model.getError.value = ThirdPartyParamsError(it.message) },
            exceptionCallback = { model.getError.value = ThirdPartyParamsError(it.message) })
    }
}
