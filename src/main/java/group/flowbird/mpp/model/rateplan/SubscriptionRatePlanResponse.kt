package group.flowbird.mpp.model.rateplan

/**
 * The customer's subscription: its plan, the plan it replaced and when the plan takes effect
 * (ISO date-time).
 */
class SubscriptionRatePlanResponse(
    val id: String? = null,
    val productRatePlanId: String? = null,
    val previousRatePlanId: String? = null,
    val effectiveDate: String? = null,
)
