package group.flowbird.mpp.model.order.json

/**
 * An order as the order endpoints confirm it; its other fields come with the screens that read them.
 */
class OrderConfirmationJson {
    /** The customer's note on the order. */
    var note: String? = null
}
