package group.flowbird.mpp.rest

import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import okhttp3.Headers

/**
 * Outcome of one REST call as the view models read it: the body with its status and headers, or
 * the error the screens show.
 */
sealed class HttpResult<out T> {
    abstract val headers: Headers?

    data class Success<out T>(val data: T?, val code: Int, override val headers: Headers?) : HttpResult<T>()
    data class Error(val parkeonApiError: ParkeonApiError, val code: Int?, override val headers: Headers?) : HttpResult<Nothing>()
}
