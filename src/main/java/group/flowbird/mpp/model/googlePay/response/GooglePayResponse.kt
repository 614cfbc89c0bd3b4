package group.flowbird.mpp.model.googlePay.response

import android.content.Intent
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson

/**
 * What Google Pay returns for a payment: the card's network and last digits and the token for the
 * payment provider.
 */
class GooglePayResponse(val paymentMethodData: PaymentMethodData) {

    class PaymentMethodData(val info: Info, val tokenizationData: TokenizationData)

    class Info(val cardNetwork: String, val cardDetails: String)

    class TokenizationData(val type: String?, val token: String)

    companion object {
        /** The response in a wallet result intent; null when the intent holds none or it cannot be read. */
        fun getGooglePayResponse(data: Intent): GooglePayResponse? = PaymentData.getFromIntent(data)?.toJson()?.let {
            runCatching { Gson().fromJson(it, GooglePayResponse::class.java) }.getOrNull()
        }
    }
}
