package group.flowbird.mpp.model.order.json

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The security a payment method asks for per card type on Android (for example 3-D Secure once).
 */
@Parcelize
data class PaymentSecurity(@SerializedName("android") val android: List<CardSecurity>?) : Parcelable {
    @Parcelize
    data class CardSecurity(
        @SerializedName("cardType") val cardType: String?,
        @SerializedName("occurence") val occurence: String?,
        @SerializedName("type") val type: String?,
    ) : Parcelable
}
