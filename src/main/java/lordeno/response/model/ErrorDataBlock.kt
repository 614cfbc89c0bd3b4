/*
 * Read-only view of one error entry, which also classifies it as an expired token for two known
 * operator and adapter pairs.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData
import lordeno.response.model.options.MppTokenExpired
import lordeno.response.model.options.PBSCTokenExpired
import lordeno.response.model.options.TokenExpiredType

class ErrorDataBlock(
    val jsonData: String? = null
) : TicketingResponseData(jsonData) {

    val code
        get() = getString("code")

    val data
        get() = getDataObject("data") { ErrorData(it) }

    val message
        get() = getString("message")

    val operatorId
        get() = getString("operatorId")

    val thirdPartyAdapterId
        get() = getString("thirdPartyAdapterId")

    /**
     * Example: adapter "ext-pbsc", operator "PBSC" and data status 401 give PBSCTokenExpired; any
     * other combination, or a non-401 status, gives null.
     */
    val tokenExpiredType: TokenExpiredType?
        get() =     if (thirdPartyAdapterId == "ext-pbsc"
            && operatorId == "PBSC"
            && isUnauthorized()) PBSCTokenExpired() else if (thirdPartyAdapterId == "ext-parking-mpp"
            && operatorId == "MPP"
            && isUnauthorized()) MppTokenExpired() else null

    /**
     * A null status counts as not unauthorized.
     */
    internal fun isUnauthorized() =
        data.status?.let { it == 401 } ?: false
}
