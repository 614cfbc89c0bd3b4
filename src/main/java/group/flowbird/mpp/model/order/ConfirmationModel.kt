package group.flowbird.mpp.model.order

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.model.order.json.PaymentMethodJson
import java.util.Currency

/**
 * An order the server has created or confirmed, as the pay and confirmation screens read it: the
 * payment methods it may be paid with and the transactions made on it so far.
 */
abstract class ConfirmationModel {
    abstract var orderId: String

    @SerializedName("currency")
    var currency: Currency? = null

    @SerializedName("productType")
    var productType: ProductType? = null

    @SerializedName("isDayCardActive")
    var isDayCardActive: Boolean = false

    /** The provider a new card of this order is registered with. */
    @SerializedName("additionalPspData")
    var additionalPspData: AdditionalPspData? = null

    @SerializedName("endTimeExpertModeActive")
    var isEndTimeExpertModeActive: Boolean? = null

    @SerializedName("lastOrder")
    var lastOrder: LastOrder? = null

    /** The orders the confirmation is made of. */
    abstract val orders: List<Any>?

    @SerializedName("parkFacility")
    var parkFacility: String? = null

    @SerializedName("paymentMethods")
    var paymentMethods: List<PaymentMethodJson>? = null

    @SerializedName("transactions")
    var transactions: List<Transaction>? = null

    abstract var note: String?

    /** The pay screen's mode for this order; set by the screen, not sent by the server. */
    @Transient
    var ticketMode: TicketMode? = null

    val firstTransaction: Transaction?
        get() = transactions?.firstOrNull()

    val lastConfirmedTransaction: Transaction?
        get() = transactions?.lastOrNull { it.status == "confirmed" }

    class AdditionalPspData(@SerializedName("pspId") val pspId: String? = null, @SerializedName("psp") val psp: String? = null)

    /** The state of the order's last step; noPayment: nothing is to be paid for its ticket. */
    class LastOrder(
        @SerializedName("status") val status: String? = null,
        @SerializedName("ticketResponse") val ticketResponse: TicketResponse? = null,
    )

    class TicketResponse(@SerializedName("noPayment") val noPayment: Boolean? = null)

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
