package group.flowbird.mpp.model.order.json

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.pojo.map.pos.Pos

/** One of the orders a confirmation is made of: a parking ticket order. */
open class OrderJson {
    @SerializedName("parkingTicketOrder")
    var parkingTicketOrder: ParkingTicketOrder? = null

    class ParkingTicketOrder(
        @SerializedName("country") val country: String? = null,
        @SerializedName("pos") val pos: Pos? = null,
    )
}

/** An order paying a fine. */
class FineOrderJson : OrderJson() {
    @SerializedName("fineOrder")
    var fineOrder: FineOrder? = null

    class FineOrder(@SerializedName("country") val country: String? = null)
}
