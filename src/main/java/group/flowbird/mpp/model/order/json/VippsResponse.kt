package group.flowbird.mpp.model.order.json

import com.google.gson.annotations.SerializedName

/**
 * The Vipps confirm reply: the address (app link or web page) where the customer pays.
 */
class VippsResponse(@SerializedName("url") val url: String?)
