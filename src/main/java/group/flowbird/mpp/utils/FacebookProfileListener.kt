package group.flowbird.mpp.utils

/**
 * Told what a Facebook sign-in gave: the access token and the profile's fields, or that it failed.
 */
interface FacebookProfileListener {
    fun onFacebookDataObtain(fbAccessToken: String, profileMap: MutableMap<String, String?>)

    fun onFacebookDataObtainFail()
}
