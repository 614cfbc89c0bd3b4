package group.flowbird.mpp.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

import androidx.annotation.DrawableRes
import group.flowbird.mpp.R

/** The icons the screens show for a vehicle category and a card type. */
class ResourceHelper(private val context: Context? = null) {

    /** The vehicle category's icon (none without a context). */
    fun getVehicleIcon(category: String?): Drawable? =
        context?.let { AppCompatResources.getDrawable(it, getVehicleIconId(category)) }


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
