package group.flowbird.mpp.model.map.data

import group.flowbird.mpp.model.pojo.map.pos.Pos

/** The rules of bookable (off-street) points of sale on the map. */
object ArriveFilters {

    /** A point of sale whose parking the server marks suspended: it takes no order now. */
    fun isUnavailable(pos: Pos): Boolean = pos.parkingData?.suspended == true
}
