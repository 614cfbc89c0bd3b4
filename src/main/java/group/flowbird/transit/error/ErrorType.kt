package group.flowbird.transit.error

/**
 * An error a transit screen shows: the message of the call that failed, if it gave one.
 */
open class ErrorType(open val message: String? = null)

data class DistributeErrorType(override val message: String? = null) : ErrorType(message)

data class ValidateErrorType(override val message: String? = null) : ErrorType(message)

data class CategoriesErrorType(override val message: String?) : ErrorType(message)

data class ProductsErrorType(override val message: String?) : ErrorType(message)

data class ServicesErrorType(override val message: String?) : ErrorType(message)

data class StationErrorType(override val message: String?) : ErrorType(message)

data class ThirdPartyParamsError(override val message: String? = null) : ErrorType(message)

/** The phone's media (ticket holder) could not be read or issued. */
data class MediaErrorType(override val message: String?) : ErrorType(message)
