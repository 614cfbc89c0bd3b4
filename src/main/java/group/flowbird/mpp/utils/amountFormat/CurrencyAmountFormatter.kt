package group.flowbird.mpp.utils.amountFormat

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats amounts of one currency (ISO code) for display: with the currency's symbol, or as the
 * bare number with the currency's decimals when showCurrency is false.
 */
class CurrencyAmountFormatter(currencyCode: String, private val showCurrency: Boolean = true) {

    private val currency: Currency = Currency.getInstance(currencyCode)

    fun getFormattedAmount(amount: Double): String {
        val format = if (showCurrency) NumberFormat.getCurrencyInstance(Locale.getDefault()) else NumberFormat.getNumberInstance(Locale.getDefault())
        format.currency = currency
        format.minimumFractionDigits = currency.defaultFractionDigits
        format.maximumFractionDigits = currency.defaultFractionDigits
        return format.format(amount)
    }

    /** An amount the server sent as text; text that is no number is shown as it is. */
    fun getFormattedAmount(amount: String): String = amount.toDoubleOrNull()?.let { getFormattedAmount(it) } ?: amount
}
