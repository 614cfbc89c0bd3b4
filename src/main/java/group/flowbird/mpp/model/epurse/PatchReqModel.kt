package group.flowbird.mpp.model.epurse

/** One operation of a JSON patch of a payment account (PATCH paymentAccount/v1/{uid}/). */
class PatchReqModel(val op: String, val path: String, val value: Any?) {

    companion object {
        /** Makes the account the customer's default one, or not. */
        fun initSetPaymentMethodDefault(isDefault: Boolean) = PatchReqModel("replace", "/isDefault", isDefault)
    }
}
