package group.flowbird.mpp.fingerprint

import android.app.Application
import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the device keeps to sign the customer in again: login and password, the JWT pair, a
 * YellowBrick token, the social network token of a social sign-in, and the logins whose password
 * is kept for a fingerprint sign-in.
 */
@Singleton
class CredentialsKeeper @Inject constructor(application: Application) {

    enum class SocialAuthType {
        NONE, GOOGLE, FACEBOOK
    }

    private val preferences = application.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    val login: String?
        get() = preferences.getString(KEY_LOGIN, null)

    val password: String?
        get() = preferences.getString(KEY_PASSWORD, null)

    val yBUserToken: String?
        get() = preferences.getString(KEY_YB_TOKEN, null)

    val socialAuthType: SocialAuthType
        get() = SocialAuthType.valueOf(preferences.getString(KEY_SOCIAL_TYPE, SocialAuthType.NONE.name)!!)

    fun saveLogin(login: String) = preferences.edit().putString(KEY_LOGIN, login).apply()

    fun savePassword(password: String) = preferences.edit().putString(KEY_PASSWORD, password).apply()

    /** Keeps the password for the login's fingerprint sign-in. */
    fun saveFingerprintPassword(login: String, password: String) =
        preferences.edit().putString(KEY_FINGERPRINT_PREFIX + login, password).apply()

    /** The signed-in login's fingerprint password, replaced; null forgets it. */
    fun saveFingerprintPassword(password: String?) {
        val login = login ?: return
        if (password == null) preferences.edit().remove(KEY_FINGERPRINT_PREFIX + login).apply()
        else saveFingerprintPassword(login, password)
    }

    fun isFingerprintEnabled(login: String): Boolean = preferences.contains(KEY_FINGERPRINT_PREFIX + login)

    fun saveJwtAccessToken(token: String) = preferences.edit().putString(KEY_JWT_ACCESS, token).apply()

    fun saveJwtRefreshToken(token: String) = preferences.edit().putString(KEY_JWT_REFRESH, token).apply()

    fun saveYBUserToken(token: String) = preferences.edit().putString(KEY_YB_TOKEN, token).apply()

    /** Keeps the token of a social sign-in and makes that network the way to sign in again. */
    fun setSocialAuthData(token: String, type: SocialAuthType) =
        preferences.edit().putString(KEY_SOCIAL_TOKEN_PREFIX + type.name, token).putString(KEY_SOCIAL_TYPE, type.name).apply()

    fun getSocialAuthData(type: SocialAuthType): String? = preferences.getString(KEY_SOCIAL_TOKEN_PREFIX + type.name, null)

    fun isSSOAuthValid(type: SocialAuthType): Boolean = type != SocialAuthType.NONE && !getSocialAuthData(type).isNullOrBlank()

    companion object {
        private const val NAME = "credentials"
        private const val KEY_LOGIN = "login"
        private const val KEY_PASSWORD = "password"
        private const val KEY_YB_TOKEN = "yb_user_token"
        private const val KEY_SOCIAL_TYPE = "social_auth_type"
        private const val KEY_SOCIAL_TOKEN_PREFIX = "social_token_"
        private const val KEY_FINGERPRINT_PREFIX = "fingerprint_password_"
        private const val KEY_JWT_ACCESS = "jwt_access_token"
        private const val KEY_JWT_REFRESH = "jwt_refresh_token"
    }
}
