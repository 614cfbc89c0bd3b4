package group.flowbird.mpp.model.order.json

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.ConfirmationModel
import group.flowbird.mpp.utils.IsoUtils
import java.time.OffsetDateTime

/**
 * An order as the order endpoints create and confirm it: its price, the payment modes and methods
 * it accepts and the parking ticket it buys.
 */
class OrderConfirmationJson : ConfirmationModel() {
    @SerializedName("id")
    override var orderId: String = ""

    @SerializedName("note")
    override var note: String? = null

    @SerializedName("orders")
    override var orders: List<OrderJson>? = null

    /** The price in the currency's units. */
    @SerializedName("totalAmount")
    var totalAmount: Float = 0f

    @SerializedName("paymentModes")
    var paymentModes: List<PaymentMethodType> = emptyList()

    @SerializedName("lastParkingTicketOrder")
    var lastParkingTicketOrder: ParkingTicketOrder? = null

    @SerializedName("lastParkingTicketResponse")
    var lastParkingTicketResponse: ParkingTicketResponse? = null

    @SerializedName("parkingTicket")
    var parkingTicket: ParkingTicket? = null

    @SerializedName("plate")
    var vehiclePlate: String? = null

    @SerializedName("startDate")
    var startDate: String? = null

    @SerializedName("endDate")
    private var endDateText: String? = null

    /** The ticket's duration and the free part of it, ISO 8601 (PTnHnM). */
    @SerializedName("duration")
    private var duration: String? = null

    @SerializedName("freeDuration")
    private var freeDuration: String? = null

    /** The fees of the options, in the currency's units. */
    @SerializedName("serviceFee")
    var serviceFee: Float? = null

    @SerializedName("smsReminderFee")
    var smsReminderFee: Float? = null

    @SerializedName("smsConfirmationFee")
    var smsConfirmationFee: Float? = null

    @SerializedName("reminderDelay")
    var reminderDelay: String? = null

    @SerializedName("autoRenewal")
    var isAutoRenewal: Boolean = false

    @SerializedName("renewable")
    var isRenewable: Boolean = false

    @SerializedName("billingAccount")
    var isBillingAccount: Boolean = false

    @SerializedName("fpsActive")
    var isFpsActive: Boolean = false

    @SerializedName("fitPreAuthWarning")
    var isFitPreAuthWarning: Boolean = false

    @SerializedName("theme")
    var theme: String? = null

    @SerializedName("withdrawalMessage")
    var withdrawalMessage: String? = null

    @SerializedName("specificPeriodApplied")
    var specificPeriodApplied: String? = null

    @SerializedName("specificPeriodEndTime")
    var specificPeriodEndTime: String? = null

    val id: String get() = orderId

    val endDate: OffsetDateTime? get() = endDateText?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() }

    val durationDateHolder: DateHolder get() = IsoUtils.formatDate(duration)

    val freeDateHolder: DateHolder get() = IsoUtils.formatDate(freeDuration)

    val firstOrder: OrderJson? get() = orders?.firstOrNull()

    fun getCurrencyCode(): String? = currency?.currencyCode

    /** The price with an added amount and fee (either may be null). */
    fun getAmount(addAmount: Float?, fee: Float?): Float = totalAmount + (addAmount ?: 0f) + (fee ?: 0f)

    private fun alert(type: String): Alert? = lastParkingTicketResponse?.alerts?.firstOrNull { it.cls == type }

    fun hasSMSAlertProposals(): Boolean = alert("sms") != null

    /** Whether the SMS alert offers a confirmation the customer may choose. */
    fun confirmationSMSAllowed(): Boolean = alert("sms")?.confirmation?.id != null

    fun reminderSMSAllowed(): Boolean = alert("sms")?.reminder?.id != null

    fun pushReminderAllowed(): Boolean = alert("push") != null

    class ParkingTicketOrder(@SerializedName("parkFacility") val parkFacility: String? = null)

    class ParkingTicketResponse(
        @SerializedName("preferredPaymentMethod") val preferredPaymentMethod: String? = null,
        @SerializedName("alerts") val alerts: List<Alert>? = null,
        @SerializedName("endTimeChanged") val endTimeChanged: Boolean? = null,
    )

    /** A reminder the ticket offers (class sms or push), with the choices it gives. */
    class Alert(
        @SerializedName("class") val cls: String? = null,
        @SerializedName("confirmation") val confirmation: Option? = null,
        @SerializedName("reminder") val reminder: Option? = null,
    )

    class Option(@SerializedName("id") val id: String? = null)

    class ParkingTicket(
        @SerializedName("class") val cls: String? = null,
        @SerializedName("posLocation") val posLocation: String? = null,
    )

    companion object {
        /** The order of the JSON, or null when it is not one. */
        fun parse(json: JsonObject): OrderConfirmationJson? =
            try {
                Gson().fromJson(json, OrderConfirmationJson::class.java)
            } catch (e: JsonParseException) {
                null
            }
    }
}
