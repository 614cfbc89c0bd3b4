/*
 * Contract for one operation whose outcome comes through a single TicketingResult callback.
 */
package lordeno.domain.usecases

import lordeno.domain.TicketingResult

interface UseCase<T, E> {
    fun execute(ticketingResult: (TicketingResult<T, E>) -> Unit)
}
