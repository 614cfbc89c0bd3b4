package group.flowbird.transit.viewmodel

/** The server answered the card registration: posts whether it took the card. */
class CreditCardFinalizeSuccessCallback(
    private val model: ThirdPartyCreditCardViewModel,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        model.successFinalizeLiveData.postValue(success)
    }
}
