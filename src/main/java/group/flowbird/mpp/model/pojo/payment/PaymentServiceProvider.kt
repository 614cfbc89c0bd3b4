package group.flowbird.mpp.model.pojo.payment

import com.google.gson.annotations.SerializedName

/**
 * A payment service provider (GET tm/PSP/{ref}/): for PayPal, the Eagle context and key its tokens
 * go through.
 */
class PaymentServiceProvider(
    @SerializedName("psp") val psp: String? = null,
    @SerializedName("contextId") val contextId: String? = null,
    @SerializedName("apiKey") val apiKey: String? = null,
    @SerializedName("clientToken") val clientToken: String? = null,
)
