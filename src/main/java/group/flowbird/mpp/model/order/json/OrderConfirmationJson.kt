package group.flowbird.mpp.model.order.json

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.ConfirmationModel
import java.util.Currency

/**
 * An order as the order endpoints create and confirm it: its price, the payment modes and methods
 * it accepts and the parking ticket it buys.
 */
class OrderConfirmationJson : ConfirmationModel() {
    /** The price in the currency's units. */
    @SerializedName("totalAmount")
    var totalAmount: Float = 0f

    @SerializedName("paymentModes")
    var paymentModes: List<PaymentMethodType> = emptyList()

    @SerializedName("lastParkingTicketOrder")
    var lastParkingTicketOrder: ParkingTicketOrder? = null

    @SerializedName("lastParkingTicketResponse")
    var lastParkingTicketResponse: ParkingTicketResponse? = null

    @SerializedName("lastOrder")
    var lastOrder: LastOrder? = null

    fun getCurrencyCode(): String? = currency?.let { runCatching { Currency.getInstance(it).currencyCode }.getOrNull() }

    /** The price with an added amount and fee (either may be null). */
    fun getAmount(addAmount: Float?, fee: Float?): Float = totalAmount + (addAmount ?: 0f) + (fee ?: 0f)

    class ParkingTicketOrder(@SerializedName("parkFacility") val parkFacility: String? = null)

    class ParkingTicketResponse(@SerializedName("preferredPaymentMethod") val preferredPaymentMethod: String? = null)

    class LastOrder(@SerializedName("status") val status: String? = null)
}
