package group.flowbird.mpp.model.models

/** The kind of payment method the customer chose to add, and its provider. */
class PaymentTypeSelectionData(val paymentType: PaymentMethodType, val pspId: String?, val paymentMethodModel: PaymentMethodModel? = null)
