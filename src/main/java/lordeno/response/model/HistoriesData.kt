/*
 * Wraps a ticketing JSON response and exposes its error entries and its history entries as typed
 * lists.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
class HistoriesData(jsonData: String? = null) : TicketingResponseData(jsonData) {

    val errors: List<ErrorProduct>
        get() = getList("errors") { ErrorProduct(it) }

    /**
     * Reads the singular "history" key and wraps each element in a History.
     */
    val histories: List<History>
        get() = getList("history") { History(it) }
}
