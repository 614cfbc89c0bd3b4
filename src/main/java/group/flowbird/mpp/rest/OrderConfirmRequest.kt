package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName

/**
 * JSON body of the order confirm calls: the payment account that pays, its provider, the alerts
 * and options chosen on the payment summary, and whether a second ticket for the vehicle is meant.
 */
class OrderConfirmRequest(
    @SerializedName("paymentAccountUid") val paymentAccountUid: String? = null,
    @SerializedName("psp") val psp: String? = null,
    @SerializedName("alerts") val alerts: AlertRequest? = null,
    @SerializedName("reminderDelay") val reminderDelay: String? = null,
    @SerializedName("enableAutoRenewal") val enableAutoRenewal: Boolean? = null,
    @SerializedName("force") val force: Boolean? = null,
)
