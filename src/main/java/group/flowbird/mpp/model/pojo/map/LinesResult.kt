package group.flowbird.mpp.model.pojo.map

import com.google.gson.annotations.SerializedName

/** The parking pressure of the street segments in a bounding box, at one time. */
class LinesResult(
    @SerializedName("segments")
    val segments: List<LinePath>? = null,
)
