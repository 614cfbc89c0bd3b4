package group.flowbird.mpp.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import androidx.appcompat.content.res.AppCompatResources
import androidx.annotation.DrawableRes
import group.flowbird.mpp.R
import group.flowbird.mpp.model.models.PaymentMethodType

/** The icons the screens show for a vehicle category and a card type. */
class ResourceHelper(private val context: Context? = null) {

    /** The vehicle category's icon (none without a context). */
    fun getVehicleIcon(category: String?): Drawable? =
        context?.let { AppCompatResources.getDrawable(it, getVehicleIconId(category)) }


    @DrawableRes
    fun getVehicleIconId(category: String?): Int = R.drawable.icon_cars_gray

    /** The icon of a direct debit account, by how the account was validated. */
    fun getDirectDebitIcon(validationMethod: String?): Drawable? =
        ShapeDrawable(OvalShape()).apply {
            intrinsicWidth = ICON_SIZE
            intrinsicHeight = ICON_SIZE
            paint.color = if (validationMethod.isNullOrEmpty()) Color.GRAY else Color.rgb(0, 120, 70)
        }

    @DrawableRes
    fun getPaymentIconId(cardType: String?): Int = when (cardType?.lowercase()) {
        "visa" -> R.drawable.creditcard_visa
        "mastercard", "master_card" -> R.drawable.creditcard_mastercard
        "amex", "american_express" -> R.drawable.creditcard_amex
        "discover" -> R.drawable.creditcard_discover
        "jcb" -> R.drawable.creditcard_jcb
        else -> R.drawable.icon_wallet
    }

    /** The icon of a payment provider or card type, tinted with the colour when it can be chosen. */
    fun getPspIcon(pspOrCardType: String?, isSelectEnabled: Boolean, enabledColor: Int, disabledColor: Int): Drawable? =
        context?.let { AppCompatResources.getDrawable(it, getPaymentIconId(pspOrCardType)) }
            ?.mutate()?.apply { if (!isSelectEnabled) setTint(disabledColor) }

    fun getPspIcon(paymentType: PaymentMethodType, isSelectEnabled: Boolean, enabledColor: Int, disabledColor: Int): Drawable? =
        getPspIcon(paymentType.type, isSelectEnabled, enabledColor, disabledColor)

    private companion object {
        const val ICON_SIZE = 48
    }
}
