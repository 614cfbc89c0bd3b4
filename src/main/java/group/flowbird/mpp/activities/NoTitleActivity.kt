package group.flowbird.mpp.activities

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.model.pojo.Country

import android.os.Bundle
import androidx.annotation.IdRes

/**
 * Base of the activities that show no title bar of their own.
 */
abstract class NoTitleActivity : AbstractActivity() {

    /**
     * Asks (NotificationCenter id 5) for a bottom-navigation page of the main screen, with the
     * arguments its fragment is opened with.
     */
    data class BottomNavData(@IdRes val pageId: Int, val args: Bundle?)

    companion object {
        /** Whether the service fee notice is hidden for the customer's account (no account setting hides it here). */
        fun isHideServiceFeeMessage(accountRepository: AccountRepository): Boolean = false

        /** The customer's favourite country when the program has read it, else null. */
        fun getUserFavouriteCountry(accountRepository: AccountRepository): Country? {
            val code = accountRepository.currentCustomer?.favouriteCountryCode ?: accountRepository.selectedCountryCode
            return ApplicationParkeon.rootComponent?.countryRepository()?.loadedCountry
                ?.takeIf { code == null || it.code.equals(code, ignoreCase = true) }
        }
    }
}
