package com.garlato.navitia.sdk.engine.toolbox.io

/**
 * Reason a use case gave no result. Features extend [FeatureFailure].
 */
sealed class Failure(open val message: String? = null) {
    class ServerError(override val message: String?) : Failure(message)
    abstract class FeatureFailure(message: String? = null) : Failure(message)
}

/**
 * Outcome of a use case, tagged with the id of the call that asked for it.
 */
sealed class Response<out T>(val callId: String) {
    class Success<out T>(val value: T, callId: String = "") : Response<T>(callId)
    class Error(val failure: Failure, callId: String = "") : Response<Nothing>(callId)

    fun done(onFailure: (Failure) -> Unit, onSuccess: (T) -> Unit) = when (this) {
        is Success -> onSuccess(value)
        is Error -> onFailure(failure)
    }

    /** The value of a success; throws with the failure's message otherwise. */
    fun get(): T = when (this) {
        is Success -> value
        is Error -> throw IllegalStateException(failure.message)
    }
}
