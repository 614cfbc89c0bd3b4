package group.flowbird.mpp.model.jwt

import com.google.gson.annotations.SerializedName

/**
 * Tokens issued by tm/auth/token/ for a password or a refresh token.
 */
data class JwtResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String
)
