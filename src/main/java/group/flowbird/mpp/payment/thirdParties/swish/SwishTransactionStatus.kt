/*
 * Gson model of a Swish transaction's status and message strings.
 */
package group.flowbird.mpp.payment.thirdParties.swish

import com.google.gson.annotations.SerializedName

data class SwishTransactionStatus(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String
)
