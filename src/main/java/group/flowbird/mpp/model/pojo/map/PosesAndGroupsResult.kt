package group.flowbird.mpp.model.pojo.map

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.pojo.map.pos.Pos

/** Points of sale around a position, with the groups that stand for the farther ones. */
class PosesAndGroupsResult(
    @SerializedName("poses")
    val poses: List<Pos>? = null,

    @SerializedName("groups")
    val groups: List<LatLonGroup>? = null,
)
