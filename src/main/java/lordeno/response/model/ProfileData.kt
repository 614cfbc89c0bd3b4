/*
 * Exposes a response's profile object as a Product built from the profile key.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

class ProfileData(val jsonData: String? = null): TicketingResponseData(jsonData) {

    val profile: Product
        get() = getDataObject("profile") { Product(it) }
}
