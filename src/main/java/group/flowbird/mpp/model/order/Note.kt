package group.flowbird.mpp.model.order

import com.google.gson.annotations.SerializedName

/**
 * The customer's note on an order.
 */
class Note(@SerializedName("note") val note: String?)
