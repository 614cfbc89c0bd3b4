package group.flowbird.mpp.model.pojo.map.pos

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import java.io.Serializable

/**
 * A point of sale: a place where parking is sold (a street zone's meter, a garage, a park and
 * ride), or a point of interest shown beside them. Its parking is sold under the park facility it
 * belongs to (parkFacilityId) and its number (posNumber).
 */
data class Pos(
    @SerializedName("posNumber")
    val posNumber: String,

    @SerializedName("parkFacilityId")
    val parkFacilityId: String? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("latitude")
    val latitude: Double,

    @SerializedName("longitude")
    val longitude: Double,

    @SerializedName("category")
    val _category: PosCategory? = null,

    @SerializedName("class")
    val _cls: PosClassType? = null,

    /** Base64 of UTF-8 HTML with the place's conditions, or null. */
    @SerializedName("details")
    val details: String? = null,

    @SerializedName("tariffType")
    val tariffType: String? = null,

    /** A bookable place's parking: how to park there, whether parking is suspended. */
    @SerializedName("parkingData")
    val parkingData: ParkingData? = null,
) : BaseGoogleMapObject(), Serializable {

    /** A missing or unknown category reads as on-street parking. */
    val category: PosCategory
        get() = _category ?: PosCategory.ON_STREET

    /** A missing "class" reads as ON_STREET. */
    val cls: PosClassType
        get() = _cls ?: PosClassType.ON_STREET

    override fun getObjectId(): String = "$parkFacilityId/$posNumber"

    override fun getObjectLatitude(): Double = latitude

    override fun getObjectLongitude(): Double = longitude

    override fun getObjectTitle(): String = label ?: posNumber
}
