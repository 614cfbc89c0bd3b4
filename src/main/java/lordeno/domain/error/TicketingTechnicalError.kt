package lordeno.domain.error

/**
 * A call that could not be completed: no connection, an unreadable answer or an unexpected error.
 */
open class TicketingTechnicalError(open val message: String)

data class NetworkError(override val message: String) : TicketingTechnicalError(message)

data class ParsingError(override val message: String) : TicketingTechnicalError(message)

data class UnknownError(override val message: String) : TicketingTechnicalError(message)
