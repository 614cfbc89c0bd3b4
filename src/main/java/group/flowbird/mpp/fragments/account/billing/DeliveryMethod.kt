package group.flowbird.mpp.fragments.account.billing

import androidx.annotation.StringRes
import group.flowbird.mpp.R

/** How a billing account's invoices are delivered, by the server's name. */
enum class DeliveryMethod(val id: String, @StringRes val textId: Int) {
    EMAIL("email", R.string.delivery_method_email),
    POST("post", R.string.delivery_method_post);

    companion object {
        fun getDeliveryMethod(id: String): DeliveryMethod? = values().firstOrNull { it.id.equals(id, ignoreCase = true) }
    }
}
