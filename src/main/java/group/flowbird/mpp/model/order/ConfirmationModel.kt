package group.flowbird.mpp.model.order

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.model.order.json.PaymentMethodJson

/**
 * An order the server has created or confirmed, as the pay and confirmation screens read it: the
 * payment methods it may be paid with and the transactions made on it so far.
 */
abstract class ConfirmationModel {
    @SerializedName("id")
    var orderId: String = ""

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("parkFacility")
    var parkFacility: String? = null

    @SerializedName("paymentMethods")
    var paymentMethods: List<PaymentMethodJson>? = null

    @SerializedName("transactions")
    var transactions: List<Transaction>? = null

    @SerializedName("note")
    var note: String? = null

    /** The pay screen's mode for this order; set by the screen, not sent by the server. */
    @Transient
    var ticketMode: TicketMode? = null

    val firstTransaction: Transaction?
        get() = transactions?.firstOrNull()

    val lastConfirmedTransaction: Transaction?
        get() = transactions?.lastOrNull { it.status == "confirmed" }

    /** One payment made on the order, with the account method that paid it. */
    class Transaction(
        @SerializedName("uid") val uid: String? = null,
        @SerializedName("method") val method: String? = null,
        @SerializedName("cardType") val cardType: String? = null,
        @SerializedName("maskedPANNumber") val formattedMaskedPan: String? = null,
        @SerializedName("recipientName") val recipientName: String? = null,
        @SerializedName("status") val status: String? = null,
    )
}
