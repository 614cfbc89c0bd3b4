/*
 * Wraps suspend REST calls so the caller always gets an HttpResult. A 2xx Response becomes
 * Success, any other status becomes an Error built from that response, and an Exception thrown by
 * the call becomes an Error with no code or headers.
 */
package group.flowbird.mpp.repository

import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import retrofit2.Response

/**
 * Runs REST calls for the repositories and view models and turns every outcome, a thrown
 * exception included, into an HttpResult.
 */
open class BaseRepository {

    companion object {
        /**
         * Both overloads take a suspend lambda, so they share one JVM signature. The JvmName keeps
         * them apart, and the lambda's return type picks which overload is called.
         */
        @JvmName("safeApiCallResponse")
        @OptIn(kotlin.experimental.ExperimentalTypeInference::class)
        @OverloadResolutionByLambdaReturnType
        suspend fun <T> safeApiCall(call: suspend () -> Response<T>): HttpResult<T> = try {
            val response = call()
            if (response.isSuccessful) {
                HttpResult.Success(response.body(), response.code(), response.headers())
            } else {
                HttpResult.Error(ParkeonApiError(response), response.code(), response.headers())
            }
        } catch (e: Exception) {
            HttpResult.Error(ParkeonApiError(e), null, null)
        }

        @OptIn(kotlin.experimental.ExperimentalTypeInference::class)
        @OverloadResolutionByLambdaReturnType
        suspend fun <T> safeApiCall(call: suspend () -> HttpResult<T>): HttpResult<T> = try {
            // The call has already built its HttpResult, so only a thrown exception is turned into
            // one here.
            call()
        } catch (e: Exception) {
            HttpResult.Error(ParkeonApiError(e), null, null)
        }
    }
}
