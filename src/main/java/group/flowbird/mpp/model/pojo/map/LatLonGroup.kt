/*
 * Describes a map point read from JSON through the SerializedName keys and supplies it to
 * BaseGoogleMapObject as an id, coordinates and a title. The number field serves as the title.
 */
package group.flowbird.mpp.model.pojo.map

import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import group.flowbird.mpp.model.pojo.map.pos.PosClassType
import java.io.Serializable

data class LatLonGroup(
   @SerializedName("color")
   val color: String,

   @SerializedName("latitude")
   val latitude: Double,

   @SerializedName("longitude")
   val longitude: Double,

   @SerializedName("number")
   val number: String,

   @SerializedName("distance")
   val distance: Double,

   @SerializedName("imperialUnits")
   val imperialUnits: Boolean = false,

   @SerializedName("posType")
   val posType: String?,

   @SerializedName("class")
   val _cls: PosClassType? = null,
) : BaseGoogleMapObject(), Serializable {

   val cls: PosClassType
      get() {
         // A missing class value leaves _cls null, so the position falls back to ON_STREET.
         return _cls ?: PosClassType.ON_STREET
      }

   override fun getObjectId(): String {
      // Joins the three doubles as text, so 1.5, 2.0 and 3.0 give 1.52.03.0.
      return "" + latitude + longitude + distance

   }

   override fun getObjectLatitude(): Double {
      return latitude
   }

   override fun getObjectLongitude(): Double {
      return longitude
   }

   override fun getObjectTitle(): String {
      return number
   }
}
