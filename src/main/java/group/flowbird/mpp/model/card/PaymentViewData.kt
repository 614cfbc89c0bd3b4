package group.flowbird.mpp.model.card

import group.flowbird.mpp.model.models.PaymentMethodModel

/** A row of the payment methods list: a payment account, or a header text. */
class PaymentViewData(val paymentMethodModel: PaymentMethodModel? = null, val headerText: String? = null)
