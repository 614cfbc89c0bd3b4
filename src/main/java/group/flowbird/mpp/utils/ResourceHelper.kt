package group.flowbird.mpp.utils

import androidx.annotation.DrawableRes
import group.flowbird.mpp.R

/** The icons the screens show for a vehicle category and a card type. */
class ResourceHelper {

    @DrawableRes
    fun getVehicleIconId(category: String?): Int = R.drawable.icon_cars_gray

    @DrawableRes
    fun getPaymentIconId(cardType: String?): Int = when (cardType?.lowercase()) {
        "visa" -> R.drawable.creditcard_visa
        "mastercard", "master_card" -> R.drawable.creditcard_mastercard
        "amex", "american_express" -> R.drawable.creditcard_amex
        "discover" -> R.drawable.creditcard_discover
        "jcb" -> R.drawable.creditcard_jcb
        else -> R.drawable.icon_wallet
    }
}
