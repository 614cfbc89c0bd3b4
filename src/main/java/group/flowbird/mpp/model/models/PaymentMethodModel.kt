package group.flowbird.mpp.model.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A payment account of the customer (GET paymentAccount/v1/): its class (card, direct debit,
 * e-purse…), whether it is the default one and still valid, and the account's data.
 */
@Parcelize
class PaymentMethodModel(
    val uid: String? = null,
    @SerializedName("class") val cls: String? = null,
    var isDefault: Boolean = false,
    val label: String? = null,
    val isValid: Boolean? = true,
    val data: Data = Data()
) : Parcelable {

    val isEPurse: Boolean
        get() = cls == PaymentMethodType.EPURSE.type

    /** What the account holds, by class: card or IBAN numbers, holder, balance, cancellation. */
    @Parcelize
    class Data(
        val type: String? = null,
        val method: String? = null,
        val cardType: String? = null,
        val maskedPANNumber: String? = null,
        val maskedIBANNumber: String? = null,
        val expiryDate: String? = null,
        val holder: String? = null,
        val email: String? = null,
        val recipientName: String? = null,
        val balance: Float? = null,
        val currency: String? = null,
        val delayBeforeRecreation: Float? = null,
        val isDeletable: Boolean? = null,
        val cancellationDate: String? = null,
        val validationMethod: String? = null,
        val deliveryMethod: String? = null
    ) : Parcelable
}
