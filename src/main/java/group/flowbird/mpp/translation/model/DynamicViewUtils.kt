package group.flowbird.mpp.translation.model

import android.content.Context
import android.content.res.Resources

/**
 * Looks up the texts the screens show by resource id, with a fallback for an id the resources lack, and writes a
 * payment method's masked card number.
 */
object DynamicViewUtils {

    /** The program's context; ApplicationParkeon sets it when it starts. */
    lateinit var appContext: Context

    @JvmStatic
    fun getTranslatedText(context: Context, resId: Int, default: String?): CharSequence = try {
        context.getText(resId)
    } catch (e: Resources.NotFoundException) {
        default ?: ""
    }

    @JvmStatic
    fun getTranslatedText(resId: Int, default: String?): CharSequence = getTranslatedText(appContext, resId, default)

    /** A message id the server sent: the string of that name, else the default. */
    @JvmStatic
    fun getTranslatedText(messageId: String?, default: String?): CharSequence = getTranslatedText(appContext, messageId, default)

    @JvmStatic
    fun getTranslatedText(context: Context, messageId: String?, default: String?): CharSequence {
        val id = messageId?.let { context.resources.getIdentifier(it, "string", context.packageName) } ?: 0
        return if (id != 0) context.getText(id) else default ?: ""
    }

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
