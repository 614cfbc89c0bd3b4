package group.flowbird.mpp.model.models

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

    companion object {
        /** The type whose server value is psp, ignoring case; null for an unknown or null psp. */
        fun findByPSP(psp: String?): PaymentMethodType? = values().firstOrNull { it.type.equals(psp, ignoreCase = true) }

        /** The type of an account's method: its class, else its psp, else a bank card. */
        fun findForPaymentMethod(paymentMethod: PaymentMethodModel?): PaymentMethodType =
            findByPSP(paymentMethod?.cls) ?: findByPSP(paymentMethod?.data?.psp) ?: BANK_CARD
    }
}
