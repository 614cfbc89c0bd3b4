package group.flowbird.mpp.viewInitializers

import group.flowbird.mpp.model.models.PaymentMethodType

/** How the payment screens write a payment means. */
interface PaymentMeansViewInitializer {
    companion object {
        /**
         * The masked number of a card (or, with the feature on, a P-card), as "•••• 1234"; null
         * for other means or without a number.
         */
        fun getFormattedMaskedPan(displayMaskedPAN: String?, cls: String?, cardType: String?, isPCardEnabled: Boolean): String? {
            val type = PaymentMethodType.findByPSP(cls) ?: PaymentMethodType.BANK_CARD
            val isCard = type == PaymentMethodType.BANK_CARD || (isPCardEnabled && type == PaymentMethodType.PCARD)
            return displayMaskedPAN?.takeIf { isCard && it.isNotBlank() }
        }
    }
}
