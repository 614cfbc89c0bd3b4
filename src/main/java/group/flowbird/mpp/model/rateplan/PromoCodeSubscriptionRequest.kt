package group.flowbird.mpp.model.rateplan

/** A promotion code to check against the rate plans before subscribing. */
class PromoCodeSubscriptionRequest(val discountCode: String)
