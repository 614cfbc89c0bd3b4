/*
 * Exposes an unlock code response as typed properties, each read on access from its key in the
 * wrapped JSON.
 */
package lordeno.response.model.bike

import lordeno.response.json.TicketingResponseData

class UnlockCode(jsonData: String? = null) : TicketingResponseData(jsonData) {

    val code: String?
        get() = getString("code")

    /**
     * Read from the key expiresAt.
     */
    val expiredDate: String?
        get() = getString("expiresAt")

    val stationId: Int?
        get() = getInt("stationId")

    val validPeriodInSeconds: Int?
        get() = getInt("validForInSeconds")

}
