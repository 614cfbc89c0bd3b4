package group.flowbird.mpp.model.models

/**
 * The server's answer on a password reset, with the e-mail address it was asked for.
 */
class ResetPasswordViewModel(val response: ResetPasswordRespModel, val email: String)
