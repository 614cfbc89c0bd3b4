package lordeno.domain

import lordeno.domain.error.TicketingTechnicalError

/**
 * Outcome of a use case: the data, a functional error the server reported, or a technical failure.
 */
sealed class TicketingResult<out T, out S>

data class Success<out T, out S>(val data: T) : TicketingResult<T, S>()

data class FunctionalError<out T, out S>(val error: S) : TicketingResult<T, S>()

data class Failure<out T, out S>(val technicalError: TicketingTechnicalError) : TicketingResult<T, S>()
