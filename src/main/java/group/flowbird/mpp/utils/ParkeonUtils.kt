package group.flowbird.mpp.utils

import android.content.Context
import group.flowbird.mpp.R
import java.text.NumberFormat
import java.util.Currency

object ParkeonUtils {

    /** An amount in cents as money of the currency, or the word "Free" for nothing to pay. */
    @JvmStatic
    fun getFormattedOrFreeAmount(context: Context, amountInCents: Float, currency: Currency): String {
        if (amountInCents <= 0f) return context.getString(R.string.amount_free)
        val format = NumberFormat.getCurrencyInstance()
        format.currency = currency
        return format.format(amountInCents / 100f)
    }

    @JvmStatic
    fun getFormattedOrFreeAmount(context: Context, amountInCents: Int, currency: Currency): String =
        getFormattedOrFreeAmount(context, amountInCents.toFloat(), currency)
}
