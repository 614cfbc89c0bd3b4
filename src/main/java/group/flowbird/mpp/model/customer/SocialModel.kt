package group.flowbird.mpp.model.customer

/**
 * A social registration in progress: which network and its access token.
 */
class SocialModel(val isFaceBookRegistration: Boolean, val token: String?)
