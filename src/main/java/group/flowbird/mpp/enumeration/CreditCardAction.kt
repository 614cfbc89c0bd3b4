package group.flowbird.mpp.enumeration

/** What the card registration screen is opened for: saving a new card, or a card for one payment. */
enum class CreditCardAction { ADDING, GET_UNSAVED_PAYMENT_METHOD, EDITING }
