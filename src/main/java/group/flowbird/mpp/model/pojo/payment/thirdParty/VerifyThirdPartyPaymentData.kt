package group.flowbird.mpp.model.pojo.payment.thirdParty

import com.google.gson.annotations.SerializedName

/**
 * Body of POST /payment/?action=updateTransaction: what the third party answered, for whom and for
 * which order.
 */
class VerifyThirdPartyPaymentData(
    @SerializedName("thirdPartyData") val thirdPartyData: String?,
    @SerializedName("customerId") val customerId: String,
    @SerializedName("orderId") val orderId: String,
)
