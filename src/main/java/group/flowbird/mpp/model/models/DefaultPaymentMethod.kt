/*
 * Holds one payment method read from JSON, with Gson mapping the keys named in @SerializedName,
 * and exposes it through PaymentMethodInterface. When built through the constructor, the
 * unannotated fields default to null, except type, which copies psp. Several interface members are
 * fixed rather than stored: merchant capability is an empty list, paymentMethodClass mirrors psp
 * and isDefault is false. Card types arrive as plain strings and are wrapped as CardPayment
 * objects when read.
 */
package group.flowbird.mpp.model.models

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.order.json.PaymentMethodInterface
import kotlinx.parcelize.Parcelize

@Parcelize
data class DefaultPaymentMethod(
    @SerializedName("psp")
    override val psp: String,
    @SerializedName("pspId")
    override val pspId: String,
    @SerializedName("merchantId")
    override val merchantId: String,
    @SerializedName("defaultTitle")
    override val defaultTitle: String?,
    @SerializedName("optionalTitle")
    override val optionalTitle: String?,
    @SerializedName("description")
    override val description: String?,
    @SerializedName("cardTypeAccepted")
    val typesAccepted: List<String>?,
    @SerializedName("deliveryMethods")
    val deliveryList: List<DeliveryMethod>?,
    @SerializedName("freeInvoiceMessage")
    override val freeInvoiceMessage: Boolean?,
    @SerializedName("notUsed")
    override val notUsed: Boolean?,
    @SerializedName("recipientName")
    override val recipientName: String? = null,
    @SerializedName("recipient")
    override val recipient: String? = null,
    @SerializedName("defaultCurrency")
    override val defaultCurrency: String? = null,
    override val uid: String? = null,
    override val token: String? = null,
    override val merchantCapability: String? = null,
    override val status: String? = null,
    override val label: String? = null,
    override val expiryDate: String? = null,
    override val cardType: String? = null,
    override val maskedPAN: String? = null,
    override val balance: String? = null,
    override val suggestTokenization: Boolean? = null,
    override val type: String? = psp
) : PaymentMethodInterface {
    override fun getMerchantCapability(): List<String> = emptyList()

    // Reads psp on every access, so it always matches psp.
    override val paymentMethodClass: String
        get() = psp

    override val isDefault: Boolean
        get() = false

    override var cardTypeAccepted: List<CardPayment>
        get() {
            // Builds a new list on each read, so changes to the returned list leave typesAccepted
            // unchanged.
            val list = mutableListOf<CardPayment>()
            // A null typesAccepted yields an empty list. For example, ["VISA", "MC"] yields two
            // CardPayment objects, each with null second and third arguments.
            typesAccepted?.let { types ->
                types.forEach {
                    list.add(CardPayment(it, null, null))
                }
            }
            return list
        }
        // Accepted card types are derived from typesAccepted; assigned values are ignored.
        set(typesAccepted) {}
}
