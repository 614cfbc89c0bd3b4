/*
 * Gson model with the same status and message fields as SwishTransactionStatus.
 */
package group.flowbird.mpp.payment.thirdParties.swish

import com.google.gson.annotations.SerializedName

data class TransactionStatus(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String
)
