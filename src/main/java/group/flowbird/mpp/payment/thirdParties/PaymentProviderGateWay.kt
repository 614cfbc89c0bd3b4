/*
 * Lists payment gateways, each found by its provider name. Each also names the JSON section and
 * field that hold the payment data inside Samsung payment credentials. Both constants encode a
 * token as single-line Base64. Both parse the credentials as a JSON object and return the string
 * at section.field. With "3DS" and "data" for each, the two behave the same.
 */
package group.flowbird.mpp.payment.thirdParties

import android.util.Base64
import com.google.gson.JsonParser

internal enum class PaymentProviderGateWay(
    private val providerName: String,
    val samsungSectionName: String,
    val samsungDataName: String
) {
    CYBERSOURCE("cybersource", "3DS", "data") {

        override fun encodeBase64(token: String): String {
            // toByteArray uses UTF-8, and NO_WRAP leaves out line breaks, so the result is one
            // unbroken line.
            return Base64.encode(token.toByteArray(), Base64.NO_WRAP).toString(charset = Charsets.UTF_8)
        }

        override fun extractSamsungDataBlock(paymentCredentials: String): String? {
            val jsonRoot =
                JsonParser().parse(paymentCredentials)?.asJsonObject?.takeIf { !it.isJsonNull }
            return jsonRoot?.let {
                it.getAsJsonObject(samsungSectionName)
                    .getAsJsonPrimitive(samsungDataName).asString
            }
        }
    },
    EAGLE("eagle", "3DS", "data") {
        override fun encodeBase64(token: String): String {
            return Base64.encode(token.toByteArray(), Base64.NO_WRAP).toString(charset = Charsets.UTF_8)
        }

        override fun extractSamsungDataBlock(paymentCredentials: String): String? {
            val jsonRoot =
                JsonParser().parse(paymentCredentials)?.asJsonObject?.takeIf { !it.isJsonNull }
            return jsonRoot?.let {
                it.getAsJsonObject(samsungSectionName)
                    .getAsJsonPrimitive(samsungDataName).asString
            }
        }
    };

    companion object {
        /**
         * The name must equal providerName exactly, including case. An unknown name throws
         * NullPointerException from the !!.
         */
        fun findPaymentProviderByName(name: String) = values().firstOrNull { it.providerName == name }!!
    }

    abstract fun encodeBase64(token: String): String
    abstract fun extractSamsungDataBlock(paymentCredentials: String): String?
}
