/*
 * Models a third-party payment option as a PaymentTypeUiModel whose payment type the caller
 * supplies, with the layout defaulting to the redirect third-party layout.
 */
package group.flowbird.mpp.fragments.payment

import group.flowbird.mpp.R
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.json.PaymentMethodInterface

/**
 * Only paymentType and pspId lack defaults, so both must be passed.
 */
data class ThirdPartyPaymentUi(
    override val paymentType: PaymentMethodType,
    override val defaultTitle: String? = null,
    override val optionTitle: String? = null,
    override val description: String? = null,
    override val pspId: String,
    override var uid: String? = null,
    override val layoutId: Int = R.layout.layout_redirect_third_party,
    override var defaultPaymentMethod: PaymentMethodInterface? = null
) : PaymentTypeUiModel()
