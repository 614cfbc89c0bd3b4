package group.flowbird.mpp.model.pojo.map.pos

import com.google.gson.annotations.SerializedName

/** The kind of parking a point of sale (or a group of them) sells; cls is the server's "class". */
enum class PosClassType(val cls: String) {
    @SerializedName("onStreet")
    ON_STREET("onStreet"),

    @SerializedName("offStreet")
    OFF_STREET("offStreet"),

    @SerializedName("accessible")
    ACCESSIBLE("accessible"),
}
