/*
 * Models the smooth payment option as a PaymentTypeUiModel, with its payment type fixed and its
 * layout defaulting to the add-smooth-payment layout.
 */
package group.flowbird.mpp.fragments.payment

import group.flowbird.mpp.R
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.json.PaymentMethodInterface

data class SmoothPaymentUi(
    var socialSecurityNumber: String? = null,
    override val defaultTitle: String? = null,
    override val optionTitle: String? = null,
    override val description: String? = null,
    override val pspId: String,
    override var uid: String?,
    override val layoutId: Int = R.layout.layout_add_smooth_payment,
    override var defaultPaymentMethod: PaymentMethodInterface? = null
) : PaymentTypeUiModel() {
    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, copy and
     * toString.
     */
    override val paymentType: PaymentMethodType = PaymentMethodType.SMOOTH_PAYMENT
}
