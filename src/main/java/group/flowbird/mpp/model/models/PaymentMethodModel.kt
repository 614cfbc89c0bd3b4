/*
 * Holds a customer's payment method in a form that Gson can read from the server and that can be
 * passed between Android components as a Parcelable. PaymentMethodData keeps the provider, card,
 * IBAN, balance and status details. The model derives its flags (e-purse, saved, canceled, valid)
 * from those details. The two create factories build methods that never set login, so isSaved is
 * false for both of them, even when they set a uid.
 */
package group.flowbird.mpp.model.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.enumeration.TicketMode
import group.flowbird.mpp.model.order.ConfirmationModel
import group.flowbird.mpp.model.order.json.PaymentMethodJson
import kotlinx.parcelize.Parcelize

/**
 * A payment method of the customer's account (GET/POST tm/paymentAccount/v1/), or one built for a
 * single order from the methods the order accepts (create).
 */
@Parcelize
data class PaymentMethodModel(
    @SerializedName("login") val login: String? = null,
    @SerializedName("data") val paymentMethodData: PaymentMethodData = PaymentMethodData(),
    @SerializedName("class") val paymentMethodType: String? = null,
    @SerializedName("isReturnRequestedByUser") val isReturnRequestedByUser: Boolean? = null,
    @SerializedName("ipAddress") val ipAddress: String? = null,
    @SerializedName("fluxIp") val fluxIp: String? = null,
    @SerializedName("fluxUrl") val fluxUrl: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("default") var isDefault: Boolean = false,
) : Parcelable {

    /** A payment account as the ticketing checkout names it: its type, default flag, name and card. */
    constructor(accountType: String?, isDefaultPayment: Boolean, accountName: String?, paymentMethodData: PaymentMethodData) :
        this(paymentMethodData = paymentMethodData, paymentMethodType = accountType, label = accountName, isDefault = isDefaultPayment)

    /**
     * Short aliases for paymentMethodData and paymentMethodType; the flags below read through
     * them.
     */
    val data: PaymentMethodData get() = paymentMethodData

    val cls: String? get() = paymentMethodType

    /**
     * The class is tried first, then data.psp, both ignoring case. For example, cls "ePurse" gives
     * true; cls null with psp "EPURSE" gives true; when both are null the type falls back to
     * BANK_CARD, which gives false.
     */
    val isEPurse: Boolean get() = PaymentMethodType.findForPaymentMethod(this) == PaymentMethodType.EPURSE

    /** Kept on the account, as opposed to one built for a single order. */
    val isSaved: Boolean get() = uid != null && login != null

    /**
     * Any non-null cancellationDate marks the method as canceled, whatever the date is.
     */
    val isCanceled: Boolean get() = data.cancellationDate != null

    /**
     * The status match is exact and case-sensitive, so only "missing_token" blocks the method; a
     * null status, or a status such as "MISSING_TOKEN", still counts as valid as long as the
     * method is not canceled.
     */
    val isValid: Boolean get() = !isCanceled && data.status != "missing_token"

    /**
     * The first create copies an order's entry into the method's data. It takes the holder from
     * customerId and the currency code from the confirmation, and uses the entry's label or, when
     * that is null, its defaultTitle. After building the method it sets ticketMode on the passed
     * confirmation, so the call changes that object. The second create fills both psp and pspId
     * from psp. It uses the PayPal e-mail as both the email and the label, and stores
     * eagleDirectLabel as the token.
     */
    companion object {
        /** The method of one order, from the order's entry for it (third-party methods). */
        fun create(
            customerId: String,
            confirmation: ConfirmationModel,
            paymentMethodJson: PaymentMethodJson,
            ticketMode: TicketMode,
            type: String,
        ): PaymentMethodModel = PaymentMethodModel(
            paymentMethodData = PaymentMethodData(
                psp = paymentMethodJson.psp,
                pspId = paymentMethodJson.pspId,
                type = type,
                method = paymentMethodJson.type,
                cardType = paymentMethodJson.cardType,
                maskedPANNumber = paymentMethodJson.maskedPAN,
                expiryDate = paymentMethodJson.expiryDate,
                recipient = paymentMethodJson.recipient,
                recipientName = paymentMethodJson.recipientName,
                currency = confirmation.currency?.currencyCode,
                holder = customerId,
                status = paymentMethodJson.status,
            ),
            paymentMethodType = type,
            uid = paymentMethodJson.uid,
            label = paymentMethodJson.label ?: paymentMethodJson.defaultTitle,
        ).also { confirmation.ticketMode = ticketMode }

        /** A method paid through a wallet token (PayPal through Eagle). */
        fun create(
            id: String,
            customer: String,
            method: String,
            psp: String,
            type: String,
            brand: String,
            eagleDirectLabel: String,
            paypalEmail: String,
        ): PaymentMethodModel = PaymentMethodModel(
            paymentMethodData = PaymentMethodData(
                psp = psp,
                pspId = psp,
                type = type,
                method = method,
                cardType = brand,
                holder = customer,
                email = paypalEmail,
                token = eagleDirectLabel,
            ),
            paymentMethodType = type,
            uid = id,
            label = paypalEmail,
        )
    }
}

/** The details of a payment method. */
@Parcelize
data class PaymentMethodData(
    @SerializedName("psp") var psp: String? = null,
    @SerializedName("pspId") val pspId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("method") val method: String? = null,
    @SerializedName("cardType") val cardType: String? = null,
    @SerializedName("maskedPANNumber") val maskedPANNumber: String? = null,
    @SerializedName("maskedIBANNumber") val maskedIBANNumber: String? = null,
    @SerializedName("expiryDate") val expiryDate: String? = null,
    @SerializedName("holder") val holder: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("balance") val balance: Float? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("recipient") val recipient: String? = null,
    @SerializedName("recipientName") val recipientName: String? = null,
    @SerializedName("cancellationDate") val cancellationDate: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("delayBeforeRecreation") val delayBeforeRecreation: Int? = null,
    @SerializedName("deliveryMethod") val deliveryMethod: String? = null,
    @SerializedName("isDeletable") val isDeletable: Boolean? = null,
    @SerializedName("validationMethod") val validationMethod: String? = null,
    @SerializedName("defaultPSPReference") val defaultPSPReference: String? = null,
    @SerializedName("issuer") val issuer: String? = null,
    @SerializedName("cardNumber") val cardNumber: String? = null,
    @SerializedName("cardExpiryDate") val cardExpiryDate: String? = null,
    @SerializedName("cardName") val cardName: String? = null,
) : Parcelable {
    // Shows four bullets followed by the last four characters: "XXXX XXXX XXXX 4242" becomes "••••
    // 4242", a shorter value such as "42" becomes "•••• 42", and null stays null.
    val displayMaskedPAN: String? get() = maskedPANNumber?.takeLast(4)?.let { "•••• $it" }
}
