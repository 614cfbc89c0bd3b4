package group.flowbird.mpp.utils

import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Helpers the screens share about the customer's country.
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
}
