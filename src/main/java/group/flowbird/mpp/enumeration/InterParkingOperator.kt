package group.flowbird.mpp.enumeration

import android.content.Context
import android.graphics.drawable.Drawable

/** The operator whose theme an order shows in the title (the brand's own has no icon). */
enum class InterParkingOperator {
    DEFAULT;

    fun getIcon(context: Context): Drawable? = null

    companion object {
        fun getByName(name: String?): InterParkingOperator = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: DEFAULT
    }
}
