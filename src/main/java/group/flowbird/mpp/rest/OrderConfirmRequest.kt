package group.flowbird.mpp.rest

/**
 * JSON body of the order confirm calls; its fields come with the purchase screens.
 */
class OrderConfirmRequest
