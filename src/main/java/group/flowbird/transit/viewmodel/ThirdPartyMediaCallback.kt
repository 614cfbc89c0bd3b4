package group.flowbird.transit.viewmodel

/** With the media id: reads the customer's profile at the service and publishes it. */
class ThirdPartyMediaCallback(
    private val thirdPartyAdapterId: String?,
    private val operatorId: String?,
    private val model: ThirdPartyAccountViewModel,
) : (String) -> Unit {
    override fun invoke(mediaId: String) {
        model.operations.getCustomerProfile(mediaId, thirdPartyAdapterId.orEmpty(), operatorId.orEmpty(),
            successCallback = { model.profileLiveData.value = it.profile },
            failCallback = ThirdPartyProfileErrorCallback(model),
            exceptionCallback = ThirdPartyTechnicalErrorCallback(model))
    }
}
