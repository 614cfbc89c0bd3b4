package group.flowbird.mpp.model.models

import androidx.annotation.StringRes
import group.flowbird.mpp.R

/** The kinds of payment account, by the class (type) the server gives them, with their names. */
enum class PaymentMethodType(val type: String, @StringRes val displayNameId: Int) {
    BANK_CARD("bankCard", R.string.payment_type_bank_card),
    DIRECT_DEBIT("directDebit", R.string.payment_type_direct_debit),
    PCARD("pCard", R.string.payment_type_pcard),
    EPURSE("ePurse", R.string.payment_type_epurse),
    PAYPAL("payPal", R.string.payment_type_paypal),
    SMOOTH_PAYMENT("smoothPayment", R.string.payment_type_smooth_payment),
    GOOGLE_PAY("googlePay", R.string.payment_type_google_pay),
    SAMSUNG_PAY("samsungPay", R.string.payment_type_samsung_pay);

    companion object {
        /** The type of the account's class; null for a class this program does not know. */
        fun findForPaymentMethod(paymentMethod: PaymentMethodModel?): PaymentMethodType? =
            values().firstOrNull { it.type.equals(paymentMethod?.cls, ignoreCase = true) }
    }
}
