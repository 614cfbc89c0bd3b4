/*
 * Declares what the payment screens read of a payment method as a Parcelable interface, so any
 * implementation can be passed between screens.
 */
package group.flowbird.mpp.model.order.json

import android.os.Parcelable
import group.flowbird.mpp.model.customer.CardPayment

/**
 * What the payment screens read of a payment method, whether a stored account or a provider's
 * default method.
 */
interface PaymentMethodInterface : Parcelable {
    val psp: String?
    val pspId: String?
    val merchantId: String?
    val defaultTitle: String?
    val optionalTitle: String?
    val description: String?
    val freeInvoiceMessage: Boolean?
    val notUsed: Boolean?
    val recipientName: String?
    val recipient: String?
    val defaultCurrency: String?
    val uid: String?
    val token: String?
    val merchantCapability: String?
    val status: String?
    val label: String?
    val expiryDate: String?
    val cardType: String?
    val maskedPAN: String?
    val balance: String?
    val suggestTokenization: Boolean?
    val type: String?
    val paymentMethodClass: String
    /**
     * Not nullable, like paymentMethodClass, so every implementation must give a value.
     */
    val isDefault: Boolean
    /**
     * The only mutable member, so the accepted card types can be reassigned after the method is
     * made.
     */
    var cardTypeAccepted: List<CardPayment>

    /**
     * Returns the capability as a list, while merchantCapability holds it as one nullable string.
     */
    fun getMerchantCapability(): List<String>
}
