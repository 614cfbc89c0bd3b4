package group.flowbird.mpp.model.models

import androidx.annotation.StringRes
import group.flowbird.mpp.R

/**
 * The ways to pay an order or keep on the account. type is the value the server uses for the
 * method's psp or type; toString() stays the constant's name.
 */
enum class PaymentMethodType(val type: String) {
    BANK_CARD("bankCard"),
    DIRECT_DEBIT("directDebit"),
    PCARD("pCard"),
    EPURSE("ePurse"),
    SMOOTH_PAYMENT("smoothPayment"),
    PAYPAL("paypal"),
    GOOGLE_PAY("googlePay"),
    SAMSUNG_PAY("samsungPay"),
    SWISH("swish"),
    VIPPS("vipps"),
    ALIPAY("alipay"),
    WECHATPAY("wechatpay"),
    UPOP("upop"),
    OCTOPUS("octopus"),
    FPS("fps");

    /** The name the payment screens show for the type. */
    @get:StringRes
    val displayNameId: Int
        get() = when (this) {
            BANK_CARD -> R.string.payment_type_bank_card
            DIRECT_DEBIT -> R.string.payment_type_direct_debit
            PCARD -> R.string.payment_type_pcard
            EPURSE -> R.string.payment_type_epurse
            SMOOTH_PAYMENT -> R.string.payment_type_smooth_payment
            PAYPAL -> R.string.payment_type_paypal
            GOOGLE_PAY -> R.string.payment_type_google_pay
            SAMSUNG_PAY -> R.string.payment_type_samsung_pay
            else -> R.string.payment_type_other
        }

    /** The account class of the type's methods ("wallet" for an e-purse). */
    val clsValue: String
        get() = if (this == EPURSE) "wallet" else type

    companion object {
        /** The type whose server value is psp, ignoring case; null for an unknown or null psp. */
        fun findByPSP(psp: String?): PaymentMethodType? = values().firstOrNull { it.type.equals(psp, ignoreCase = true) }

        /** The type of an account's method: its class, else its psp, else a bank card. */
        fun findForPaymentMethod(paymentMethod: PaymentMethodModel?): PaymentMethodType =
            findByPSP(paymentMethod?.cls) ?: findByPSP(paymentMethod?.data?.psp) ?: BANK_CARD
    }
}
