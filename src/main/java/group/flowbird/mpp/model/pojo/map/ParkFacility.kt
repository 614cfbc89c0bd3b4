package group.flowbird.mpp.model.pojo.map

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import java.io.Serializable

/**
 * A park facility: the area (a city, an operator's network) whose points of sale the map shows
 * once the map is zoomed in within its radius (km).
 */
data class ParkFacility(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("latitude")
    val latitude: Double,

    @SerializedName("longitude")
    val longitude: Double,

    @SerializedName("radius")
    val radius: Double,

    @SerializedName("isDefault")
    val isDefault: Boolean = false,
) : BaseGoogleMapObject(), Serializable {

    override fun getObjectId(): String = id

    override fun getObjectLatitude(): Double = latitude

    override fun getObjectLongitude(): Double = longitude

    override fun getObjectTitle(): String = name ?: id
}
