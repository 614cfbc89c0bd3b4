package lordeno.response

/**
 * The error a ticketing call reports; message is the text shown to the user.
 */
sealed class ErrorMsg(open val message: String) {
    data class EmptyResponse(override val message: String) : ErrorMsg(message)
    data class JsonParse(override val message: String) : ErrorMsg(message)
    data class UnknownError(override val message: String) : ErrorMsg(message)
}

/**
 * Error of a failed result: the server's message, else its code.
 */
fun generateErrorModel(code: String?, message: String?): ErrorMsg =
    ErrorMsg.UnknownError(message ?: code.orEmpty())
