package group.flowbird.mpp.utils

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginResult

/**
 * Hands a Facebook sign-in's outcome to the listener: the token and the profile's fields, or a
 * failure when it was cancelled or refused.
 */
class UserFacebookLoginCallback(private val listener: FacebookProfileListener) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        val profile = Profile.getCurrentProfile()
        listener.onFacebookDataObtain(result.accessToken, mutableMapOf("id" to profile?.id, "name" to profile?.name))
    }

    override fun onCancel() = listener.onFacebookDataObtainFail()

    override fun onError(error: FacebookException) = listener.onFacebookDataObtainFail()
}
