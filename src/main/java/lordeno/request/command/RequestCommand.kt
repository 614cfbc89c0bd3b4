package lordeno.request.command

import lordeno.connection.TicketingConnection

/**
 * A request that drives the connection itself and reports through its own callbacks.
 */
interface RequestCommand {
    fun execute(connection: TicketingConnection)
}
