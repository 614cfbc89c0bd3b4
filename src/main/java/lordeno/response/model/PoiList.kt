/*
 * Exposes the "poiList" JSON array as a list of PointOfInterest objects, which getList builds anew
 * on each read.
 */
package lordeno.response.model

import lordeno.response.json.TicketingResponseData

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
class PoiList(jsonData: String? = null) : TicketingResponseData(jsonData) {

    val poiList
        get() = getList("poiList") { PointOfInterest(it) }
}
