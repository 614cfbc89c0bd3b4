package group.flowbird.mpp.model.rateplan

/**
 * The rate plans the customer can subscribe to, with the registration fee (discounted when the
 * discount code sent was accepted) and the customer's current subscription, if any.
 */
class RatePlanModel(
    val registrationFeeAmount: String? = null,
    val registrationFeeDiscountedAmount: String? = null,
    val registrationFeeTaxFreeAmount: String? = null,
    val registrationFeeDiscountedTaxFreeAmount: String? = null,
    val ratePlans: List<RatePlanItem> = emptyList(),
    val subscription: SubscriptionRatePlanResponse? = null,
)
