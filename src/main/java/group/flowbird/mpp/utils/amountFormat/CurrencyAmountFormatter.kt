package group.flowbird.mpp.utils.amountFormat

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats amounts of one currency (ISO code) for display, with the currency's decimals: after the
 * currency's symbol, or after its code ("EUR 25.00") when useSymbol is false.
 */
class CurrencyAmountFormatter(currencyCode: String, private val useSymbol: Boolean = true) {

    private val currency: Currency = Currency.getInstance(currencyCode)

    fun getFormattedAmount(amount: Double): String {
        val format = if (useSymbol) NumberFormat.getCurrencyInstance(Locale.getDefault()) else NumberFormat.getNumberInstance(Locale.getDefault())
        format.currency = currency
        format.minimumFractionDigits = currency.defaultFractionDigits
        format.maximumFractionDigits = currency.defaultFractionDigits
        return if (useSymbol) format.format(amount) else currency.currencyCode + " " + format.format(amount)
    }

    /** An amount the server sent as text; text that is no number is shown as it is. */
    fun getFormattedAmount(amount: String): String = amount.toDoubleOrNull()?.let { getFormattedAmount(it) } ?: amount
}
