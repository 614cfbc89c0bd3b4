/*
 * Read-only view of the finalization step: url and matchUrl strings plus a "data" object parsed by
 * the nested class.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class Finalization(
    jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val data
        get() = getDataObject("data") { FinalizationData(it) }

    val matchUrl
        get() = getString("matchUrl")

    val url
        get() = getString("url")

    /**
     * Wraps the "data" object, exposing its two redirection strings.
     */
    class FinalizationData(
        jsonData: String? = null
    ) : TicketingResponseData(jsonData) {

        val redirectionData
            get() = getString("redirectionData")

        val redirectionVersion
            get() = getString("redirectionVersion")
    }
}
