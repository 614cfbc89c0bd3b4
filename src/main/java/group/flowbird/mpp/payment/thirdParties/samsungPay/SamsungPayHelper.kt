/*
 * Builds a new SamsungPay client or PaymentManager on each call, both from the same partner info.
 * It also maps a card name to the SDK's brand enum.
 */
package group.flowbird.mpp.payment.thirdParties.samsungPay

import android.app.Activity
import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import java.util.Locale

/**
 * The Samsung Pay SDK objects for a merchant, and its brand for a card name.
 */
internal object SamsungPayHelper {

    /**
     * Both SDK objects are given the in-app payment service type through this bundle.
     */
    private fun partnerInfo(merchantId: String) = PartnerInfo(merchantId, Bundle().apply {
        putString(SpaySdk.PARTNER_SERVICE_TYPE, SpaySdk.ServiceType.INAPP_PAYMENT.toString())
    })

    fun getSamsungPayClient(activity: Activity, merchantId: String): SamsungPay = SamsungPay(activity, partnerInfo(merchantId))

    fun getPaymentManager(activity: Activity, merchantId: String): PaymentManager = PaymentManager(activity, partnerInfo(merchantId))

    /**
     * Uppercasing with Locale.US makes the match case-insensitive regardless of device language.
     * For example, "mc" gives MASTERCARD, "cup" gives CHINAUNIONPAY, and "jcb" gives UNKNOWN_CARD.
     */
    fun getSamsungCardBrand(name: String): SpaySdk.Brand = when (name.uppercase(Locale.US)) {
        "VISA" -> SpaySdk.Brand.VISA
        "MASTERCARD", "MC" -> SpaySdk.Brand.MASTERCARD
        "AMEX", "AMERICANEXPRESS" -> SpaySdk.Brand.AMERICANEXPRESS
        "DISCOVER" -> SpaySdk.Brand.DISCOVER
        "UNIONPAY", "CUP" -> SpaySdk.Brand.CHINAUNIONPAY
        else -> SpaySdk.Brand.UNKNOWN_CARD
    }
}
