package group.flowbird.mpp.model.pojo.map.pos

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A bookable point of sale's parking: how to park there, and whether parking is suspended. */
data class ParkingData(
    @SerializedName("description")
    val description: String? = null,

    @SerializedName("suspended")
    val suspended: Boolean? = null,
) : Serializable
