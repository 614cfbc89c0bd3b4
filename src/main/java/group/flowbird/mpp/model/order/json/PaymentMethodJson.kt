/*
 * Holds one payment method as read from JSON by Gson, and can be passed between Android components
 * as a Parcelable. Most fields map straight onto PaymentMethodInterface. A few values are derived:
 * the PSP id from the "name" field, CardPayment objects built from the card types paired with the
 * Android security entries, and a split merchant capability list. Writing cardTypeAccepted keeps
 * only the card names in typesAccepted, so each later read builds the security data again from
 * paymentSecurity.
 */
package group.flowbird.mpp.model.order.json

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.models.PaymentMethodType
import kotlinx.parcelize.Parcelize

/**
 * typesAccepted and merchantCapabilityText are var so the derived accessors below can read them,
 * and in one case write them.
 */
@Parcelize
data class PaymentMethodJson(
        @SerializedName("id") val billingAccountId: String?,
        @SerializedName("type") override val type: String?,
        @SerializedName("token") override val token: String?,
        @SerializedName("psp") override val psp: String?,
        @SerializedName("name") val pspName: String?,
        @SerializedName("status") override val status: String?,
        @SerializedName("uid") override val uid: String?,
        @SerializedName("default") val default: String?,
        @SerializedName("gatewayMerchantId") override val merchantId: String?,
        @SerializedName("label") override val label: String?,
        @SerializedName("maskedPANNumber") override val maskedPAN: String?,
        @SerializedName("cardType") override val cardType: String?,
        @SerializedName("expiryDate") override val expiryDate: String?,
        @SerializedName("cardTypeAccepted") var typesAccepted: List<String>? = null,
        @SerializedName("merchantCapability") var merchantCapabilityText: String? = null,
        @SerializedName("paymentSecurity") val paymentSecurity: PaymentSecurity?,
        @SerializedName("recipientName") override val recipientName: String?,
        @SerializedName("balance") override val balance: String?,
        @SerializedName("suggestTokenization") override val suggestTokenization: Boolean = false,
        @SerializedName("defaultTitle") override val defaultTitle: String?,
        @SerializedName("optionalTitle") override val optionalTitle: String?,
        @SerializedName("description") override val description: String?,
        @SerializedName("freeInvoiceMessage") override val freeInvoiceMessage: Boolean?,
        @SerializedName("notUsed") override val notUsed: Boolean?,
        @SerializedName("recipient") override val recipient: String?,
        @SerializedName("defaultCurrency") override val defaultCurrency: String?
) : PaymentMethodInterface, Parcelable {

    // The value comes from the JSON "name" field, not "psp". Reading it when that field is missing
    // throws instead of returning null.
    override val pspId: String get() = pspName
            ?: throw NullPointerException("pspId can not be null")

    /**
     * Pairs each accepted card type with the first Android security entry matching it or the "*" wildcard.
     */
    override var cardTypeAccepted: List<CardPayment>
    get() {
        // A new list is built on every read, so changes made to the returned list are lost.
        val list = mutableListOf<CardPayment>()

        // When typesAccepted is null the result is empty. Otherwise each accepted type gives
        // exactly one CardPayment, even when no security entry matches it.
        typesAccepted?.forEach { s ->
            val androidPayment = paymentSecurity?.android?.firstOrNull {
                // The order of the entries matters. With entries [*, VISA], the type VISA gets the
                // "*" entry.
                s == it.cardType || it.cardType == "*"
            }
            // When nothing matches, occurence and type are both null.
            list.add(CardPayment(s, androidPayment?.occurence, androidPayment?.type))
        }

        return list
    }

    set(typesAccepted) {
        // Only cardName is kept. Occurence and type are dropped, and the next read takes them from
        // paymentSecurity again.
        this.typesAccepted = MutableList(typesAccepted.size) { pos ->
            typesAccepted[pos].cardName
        }
    }

    // This is the raw comma-separated text; getMerchantCapability below splits it.
    override val merchantCapability: String? get() = merchantCapabilityText

    // Only the whole string is trimmed, not each item, so " a, b " gives ["a", " b"].
    override fun getMerchantCapability(): List<String> = merchantCapabilityText?.trim()?.split(",")
            ?: listOf()

    /**
     * check if the payment method is flagged as the default one
     *
     * @return boolean
     */
    override val isDefault: Boolean get() = default == "yes"

    /**
     * Return the payment method type, or BANK_CARD when none is set
     *
     * @return payment method class
     */
    override val paymentMethodClass: String get() = type ?: PaymentMethodType.BANK_CARD.toString()

    /**
     * Return whether the payment method is an EPurse type
     *
     * @return boolean
     */
    val isEPurse get() = PaymentMethodType.findByPSP(psp) === PaymentMethodType.EPURSE
}
