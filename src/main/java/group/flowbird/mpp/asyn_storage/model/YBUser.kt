package group.flowbird.mpp.asyn_storage.model

/**
 * A YellowBrick account carried over to sign in with its token.
 */
class YBUser(val login: String?, val token: String?)
