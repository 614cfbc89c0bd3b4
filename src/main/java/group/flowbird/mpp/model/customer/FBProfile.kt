package group.flowbird.mpp.model.customer

import com.facebook.Profile

/**
 * What a Facebook sign-in gave for the registration: the profile, e-mail and access token.
 */
class FBProfile {
    var profile: Profile? = null
    var email: String? = null
    var accessProfile: String? = null
}
