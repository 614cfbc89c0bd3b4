/*
 * Holds the payment parameters that the backend returns for a WeChat Pay order. Gson fills each
 * property from the JSON key named in its SerializedName annotation, and WeChatPaymentPlatform
 * copies the properties into a PayReq.
 */
package group.flowbird.mpp.payment.thirdParties.wechatpay

import com.google.gson.annotations.SerializedName

data class WeChatPayResult(
    @SerializedName(value = "appid") val appID: String,
    @SerializedName(value = "noncestr") val nonceString: String,
    @SerializedName(value = "package") val packageValue: String,
    @SerializedName(value = "partnerid") val partnerId: String,
    @SerializedName(value = "prepayid") val prepayId: String,
    @SerializedName(value = "sign") val sign: String,
    @SerializedName(value = "timestamp") val timestamp: String
) {
    /**
     * Builds the string by hand from all seven properties, including sign, in declaration order.
     */
    override fun toString(): String {
        return "WechatPayResult(appID='$appID', nonceString='$nonceString', " +
                "packageValue='$packageValue', partnerId='$partnerId', prepayId='$prepayId', " +
                "sign='$sign', timestamp='$timestamp')"
    }
}
