package group.flowbird.mpp.model.card

import com.google.gson.annotations.SerializedName

/**
 * Body of the Eagle token call: the PayPal nonce to exchange, and the account's e-mail address.
 */
class EagleTokenRequest(@SerializedName("nonce") val nonce: String, @SerializedName("email") val email: String?)
