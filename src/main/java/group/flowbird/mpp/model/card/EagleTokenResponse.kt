package group.flowbird.mpp.model.card

import com.google.gson.annotations.SerializedName

/**
 * The Eagle token reply: the reusable token made from a nonce.
 */
class EagleTokenResponse(@SerializedName("tokenizationOutput") val tokenizationOutput: TokenizationOutput?) {
    class TokenizationOutput(@SerializedName("token") val token: String?)
}
