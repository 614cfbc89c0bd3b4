package group.flowbird.mpp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ColorInt
import group.flowbird.mpp.R
import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.legal.DppActivity
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.views.Popup
import com.google.i18n.phonenumbers.PhoneNumberUtil
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Helpers the screens share about the customer's country.
 */
object ParkeonUtils {

    private const val US_COUNTRY_CODE = "US"
    const val EXTRA_DOCUMENT_URL = "documentUrl"

    /**
     * The signed-in customer's favourite country, else the country picked on this device, else the
     * brand's default.
     */
    fun getFavouriteCountryCode(accountRepository: AccountRepository, uiParams: UiParams): String =
        accountRepository.currentCustomer?.favouriteCountryCode?.takeIf { it.isNotBlank() }
            ?: accountRepository.selectedCountryCode?.takeIf { it.isNotBlank() }
            ?: uiParams.defaultFavouriteCountry

    /** The drawable drawn on a bitmap of the given size. */
    fun drawableToBitmap(drawable: android.graphics.drawable.Drawable, width: Int, height: Int): android.graphics.Bitmap {
        val bitmap = android.graphics.Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun isUSCountryCode(countryCode: String?): Boolean = US_COUNTRY_CODE.equals(countryCode, ignoreCase = true)

    /** An amount in cents as money of the currency, or the word "Free" for nothing to pay. */
    @JvmStatic
    fun getFormattedOrFreeAmount(context: Context, amountInCents: Float, currency: Currency?): String {
        if (amountInCents <= 0f) return context.getString(R.string.amount_free)
        val format = NumberFormat.getCurrencyInstance()
        currency?.let { format.currency = it }
        return format.format(amountInCents / 100f)
    }

    /** An amount in the currency's units, with its decimals and a dot, as payment requests carry it. */
    @JvmStatic
    fun getFormattedAmount(amount: Float, currency: String): String =
        java.math.BigDecimal(amount.toString()).setScale(Currency.getInstance(currency).defaultFractionDigits.coerceAtLeast(0), java.math.RoundingMode.HALF_UP).toPlainString()

    @JvmStatic
    fun getFormattedAmount(amount: Float, currency: Currency): String = getFormattedAmount(amount, currency.currencyCode)

    /** The amount (in the currency's units) with its currency, or "Free" for nothing to pay. */
    fun getFreeOrAmountLabel(context: Context?, amount: String?, currency: Currency?, withSymbol: Boolean = true): String =
        if ((amount?.toFloatOrNull() ?: 0f) <= 0f) context?.getString(R.string.amount_free).orEmpty()
        else adaptCurrencyPositionToSymbol(amount, currency, withSymbol)

    /** The text underlined, as a link. */
    fun makeTextViewHyperlink(textView: TextView) {
        textView.text = getSpannableString(textView.text.toString())
    }

    /** The message of a failed payment, with an OK button. */
    fun createErrorDialog(context: Context, errorResult: ErrorResult, uiParams: UiParams): Popup =
        Popup(context, uiParams).apply {
            setMessage(errorResult.errorMessage)
            setPositiveButton(R.string.MAP_OK) { dialog, _ -> dialog.dismiss() }
        }

    /** A message with a title (none when null) and an OK button in the colour. */
    fun createErrorDialog(context: Context, title: String?, message: String?, @ColorInt color: Int): Popup =
        Popup(context, 0, color, color, 0, null).apply {
            title?.let { setTitle(it) }
            setMessage(message)
            setPositiveButton(R.string.MAP_OK) { dialog, _ -> dialog.dismiss() }
        }

    @JvmStatic
    fun getFormattedOrFreeAmount(context: Context, amountInCents: Int, currency: Currency): String =
        getFormattedOrFreeAmount(context, amountInCents.toFloat(), currency)

    /** Where the flag drawables are looked up; the ISO code in lower case follows. */
    fun getFlagUri(context: Context): String = "${context.packageName}:drawable/flag_"

    /** Shows the document of the address in the legal document screen; its acceptance comes back to the launcher. */
    fun openDocumentUrl(
        activity: AbstractActivity,
        url: String,
        activityClass: Class<out Activity> = DppActivity::class.java,
        launcher: ActivityResultLauncher<Intent>
    ) {
        launcher.launch(Intent(activity, activityClass).putExtra(EXTRA_DOCUMENT_URL, url))
    }

    /** The text underlined, as a link the screens put into a sentence. */
    fun getSpannableString(text: String): SpannableStringBuilder =
        SpannableStringBuilder(text).apply { setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    /**
     * The amount with the currency's symbol where the user's locale puts it (before or after); a
     * null currency or withSymbol false gives the bare amount, asInteger its whole part only.
     */
    fun adaptCurrencyPositionToSymbol(amount: String?, currency: Currency?, withSymbol: Boolean = true, asInteger: Boolean = false, compareWithZero: Boolean = false): String {
        val value = amount?.toBigDecimalOrNull() ?: return amount.orEmpty()
        if (compareWithZero && value.signum() <= 0) return "0"
        if (asInteger) return value.toBigInteger().toString()
        if (currency == null || !withSymbol) return value.toPlainString()
        val format = java.text.NumberFormat.getCurrencyInstance(java.util.Locale.getDefault())
        format.currency = currency
        return format.format(value)
    }

    /** Whether the login is a valid telephone number of the customer's favourite country. */
    fun isCorrectPhoneOfFavouriteCountry(uiParams: UiParams, login: String, flowbirdRepository: FlowbirdRepository): Boolean {
        val region = getFavouriteCountryCode(flowbirdRepository.accountRepository, uiParams)
        val phone = login.parsePhoneNumber(region) ?: return false
        return PhoneNumberUtil.getInstance().isValidNumberForRegion(phone, region?.uppercase())
    }

    /** The code of a country from its name as shown on this device, else null. */
    fun getCountryCode(countryName: String): String? =
        Locale.getISOCountries().firstOrNull { Locale("", it).displayCountry == countryName }
}
