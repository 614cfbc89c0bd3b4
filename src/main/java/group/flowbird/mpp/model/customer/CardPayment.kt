package group.flowbird.mpp.model.customer

/**
 * A card type a payment method accepts, with the Android Pay occurrence and type where known.
 */
data class CardPayment(val cardName: String, val occurence: String?, val type: String?)
