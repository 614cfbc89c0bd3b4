package group.flowbird.mpp.model.rateplan

/** Subscribes the customer to a rate plan, with the discount code typed, if any. */
class SubscriptionRatePlanRequest(
    val customerId: String?,
    val productRatePlanId: String,
    val discountCode: String? = null,
)
