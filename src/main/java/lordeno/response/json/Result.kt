/*
 * Wraps a result object and exposes its code and message; success means the code is exactly the
 * string "10000".
 */
package lordeno.response.json

class Result(data: String? = null) : TicketingResponseData(data) {

    internal fun getCode(): String? {
        return getString("code")
    }

    internal fun getMessage(): String? {
        return this.getString("message")
    }

    internal fun isSuccess(): Boolean {
        return this.getCode() == "10000"
    }

    companion object

}
