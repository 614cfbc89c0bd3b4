package group.flowbird.mpp.enumeration

import com.google.gson.annotations.SerializedName

/** The kind of product an order buys. */
enum class ProductType {
    @SerializedName("hourly") HOURLY,
    @SerializedName("startStop") START_STOP,
    @SerializedName("longTerm") LONG_TERM,
    @SerializedName("minipark") MINIPARK,
    @SerializedName("varioflex") VARIOFLEX,
}
