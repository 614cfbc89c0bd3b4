package group.flowbird.mpp


/**
 * Header names and values the backend uses for account states.
 */
object Constants {
    /** Account status header of a sign-in reply. */
    const val HEADER_X_MPP_STATUS = "X-MPP-Status"
    const val ERROR_ACCOUNT_STATUS_FAILED_PAYMENT = "FAILED_PAYMENT"
    const val ERROR_ACCOUNT_STATUS_BLOCKED = "BLOCKED"
    const val ERROR_ACCOUNT_STATUS_BAD_PASSWORD = "BAD_PASSWORD"

    /** E-mail status header of a refused sign-in; HEADER_MIGRATED_USER asks for a new password. */
    const val HEADER_EMAIL_STATUS = "X-MPP-Email-Status"
    const val HEADER_MIGRATED_USER = "MIGRATED"

    /** Messages of the order errors the server names (its "messageId"). */
    val ORDER_ERRORS: Map<String, Int> = mapOf(
        "ANTI_DUPLICATE" to R.string.error_antiduplicate,
        "ORDER_PERIOD_EXPIRED" to R.string.map_period_expired,
    )

    /** The message of each refused customer update (server message id). */
    val USER_UPDATING_ERRORS: Map<String, Int> = mapOf(
        "FIELD_TELEPHONE_INVALID" to R.string.errorPhoneFormatInvalid,
        "FIELD_DUPLICATE_CTRL_ID" to R.string.phone_duplication_error
    )

    /** The message of each refused card transaction (the error message the payment reports). */
    val TRANSACTION_ERROR_MESSAGE_TEXT_MAP: Map<String?, Int> = mapOf(
        "APPROVAL_REJECTED" to R.string.network_error_approval_rejected,
        "APPROVAL" to R.string.network_error_approval,
    )
}
