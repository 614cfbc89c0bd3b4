package group.flowbird.mpp.utils.errorManagement

import org.json.JSONObject
import retrofit2.Response

/**
 * An error of a call to the backend: its message, HTTP code and message id. The server sends
 * {"message": ..., "messageId": ...} in the body of a refused call.
 */
class ParkeonApiError(val message: String?, val code: Int, val messageId: String?) {

    constructor() : this(null, 0, null)

    constructor(message: String?) : this(message, 0, null)

    constructor(throwable: Throwable) : this(throwable.message, 0, null)

    constructor(response: Response<*>) : this(readBody(response), response.code())

    private constructor(body: JSONObject?, code: Int) :
        this(body?.optString("message")?.takeIf { it.isNotEmpty() }, code, body?.optString("messageId")?.takeIf { it.isNotEmpty() })

    /** True when the server gave no message of its own. */
    val defaultError: Boolean
        get() = message == null

    /** The server's message, or an empty text when it gave none. */
    val clearMessage: String
        get() = message ?: ""

    /** The refusal the server named by its message id, when the screens know it. */
    val errorWording: ErrorWording?
        get() = ErrorWording.fromMessageId(messageId)

    companion object {
        /** An error with nothing from the server, for outcomes the screens cannot tell apart. */
        val defaultError: ParkeonApiError
            get() = ParkeonApiError()

        private fun readBody(response: Response<*>): JSONObject? = try {
            response.errorBody()?.string()?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }
    }
}
