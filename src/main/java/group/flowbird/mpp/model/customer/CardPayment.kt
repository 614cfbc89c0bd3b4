package group.flowbird.mpp.model.customer

/**
 * A card type a payment method accepts, with the Android Pay occurrence and type where known.
 */
data class CardPayment(val cardType: String?, val occurrence: String?, val androidPayType: String?)
