/*
 * Wraps raw media JSON; unlike the sibling models, the string passed in cannot be null.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

data class MediaData(val dataMedia: String): TicketingResponseData(dataMedia)
