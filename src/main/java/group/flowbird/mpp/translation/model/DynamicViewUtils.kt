package group.flowbird.mpp.translation.model

/** What the screens write from a payment method's data: its masked card number. */
object DynamicViewUtils {

    /** The forms of a masked card number: the last digits behind dots, or a parking card's number. */
    enum class MaskedPanType { TwelveDotsWithSpace, TwelveDotsWithNoSpace, PCardMaskedPan }

    /** The last four digits of the card number behind twelve dots; empty without a number. */
    fun getMaskedPan(maskedPan: String?, type: MaskedPanType = MaskedPanType.TwelveDotsWithSpace): String {
        if (maskedPan.isNullOrBlank()) return ""
        val digits = maskedPan.filter { it.isDigit() }
        return when (type) {
            MaskedPanType.TwelveDotsWithSpace -> "•••• •••• •••• " + digits.takeLast(4)
            MaskedPanType.TwelveDotsWithNoSpace -> "••••••••••••" + digits.takeLast(4)
            MaskedPanType.PCardMaskedPan -> maskedPan
        }
    }
}
