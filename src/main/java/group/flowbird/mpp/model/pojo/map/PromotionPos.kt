package group.flowbird.mpp.model.pojo.map

import android.app.Activity
import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import group.flowbird.mpp.utils.ParkeonUtils

/**
 * A partner app promoted on the map at a place: its name, the title of the offer, its store
 * package and launcher icon.
 */
data class PromotionPos(
    val targetName: String,
    @StringRes val titleId: Int,
    val promotionPackage: String,
    @DrawableRes val launcherIconId: Int,
    val latitude: Double,
    val longitude: Double,
) : BaseGoogleMapObject() {

    override fun getObjectId(): String = "promotion/$promotionPackage/$latitude,$longitude"

    override fun getObjectLatitude(): Double = latitude

    override fun getObjectLongitude(): Double = longitude

    override fun getObjectTitle(): String = targetName

    /** The marker: the partner app's launcher icon. */
    fun getPosIcon(activity: Activity): Bitmap? {
        val drawable = AppCompatResources.getDrawable(activity, launcherIconId) ?: return null
        return ParkeonUtils.drawableToBitmap(drawable, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }

    companion object {
        /** The promotions the brand runs on its map: none for this brand. */
        val promotionPoses: List<PromotionPos> = emptyList()
    }
}
