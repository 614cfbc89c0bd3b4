package group.flowbird.mpp.utils

import android.content.Context
import group.flowbird.mpp.R
import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import java.text.NumberFormat
import java.util.Currency

/**
 * Helpers the screens share about the customer's country and amounts.
 */
object ParkeonUtils {

    private const val US_COUNTRY_CODE = "US"

    /**
     * The signed-in customer's favourite country, else the country picked on this device, else the
     * brand's default.
     */
    fun getFavouriteCountryCode(accountRepository: AccountRepository, uiParams: UiParams): String? =
        accountRepository.currentCustomer?.favouriteCountryCode?.takeIf { it.isNotBlank() }
            ?: accountRepository.selectedCountryCode?.takeIf { it.isNotBlank() }
            ?: uiParams.defaultFavouriteCountry

    fun isUSCountryCode(countryCode: String?): Boolean = US_COUNTRY_CODE.equals(countryCode, ignoreCase = true)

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
