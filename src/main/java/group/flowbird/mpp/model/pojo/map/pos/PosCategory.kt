package group.flowbird.mpp.model.pojo.map.pos

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.gson.annotations.SerializedName
import group.flowbird.mpp.initializers.pos.OnStreetPosDetails
import group.flowbird.mpp.initializers.pos.ParkBeePosDetails
import group.flowbird.mpp.initializers.pos.PosDetailsInitData
import group.flowbird.mpp.initializers.pos.PosDetailsInitializer
import group.flowbird.mpp.model.offstreet.models.ParkReservationData
import group.flowbird.mpp.viewModel.filter.MapFilter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * What a point of sale is: its name in the server's data, the map filter that shows or hides it
 * (none for points of interest), its marker's anchors (marker x, y, then info window x, y) and
 * the sheet that shows its details.
 */
enum class PosCategory(
    val categoryName: String,
    val filter: MapFilter?,
    val markerOptions: Array<Float>,
) {
    @SerializedName("onStreet")
    ON_STREET("onStreet", MapFilter.ON_STREET, arrayOf(0.5f, 0.5f, 0.5f, 0.0f)),

    @SerializedName("offStreet")
    OFF_STREET("offStreet", MapFilter.OFF_STREET, arrayOf(0.5f, 1.0f, 0.5f, 0.0f)),

    @SerializedName("garage")
    GARAGE("garage", MapFilter.GARAGE, arrayOf(0.5f, 1.0f, 0.5f, 0.0f)),

    @SerializedName("delivery")
    DELIVERY("delivery", MapFilter.DELIVERY_ZONES, arrayOf(0.5f, 0.5f, 0.5f, 0.0f)),

    @SerializedName("arrive")
    ARRIVE("arrive", MapFilter.OFF_STREET, arrayOf(0.5f, 1.0f, 0.5f, 0.0f)),

    @SerializedName("parkBee")
    PARK_BEE("parkBee", MapFilter.OFF_STREET, arrayOf(0.5f, 1.0f, 0.5f, 0.0f)),

    @SerializedName("poi")
    POI("poi", null, arrayOf(0.5f, 0.5f, 0.5f, 0.0f));

    private val detailsInitializer: PosDetailsInitializer
        get() = if (this == PARK_BEE) ParkBeePosDetails else OnStreetPosDetails()

    /** Shows the point of sale's sheet in the init data's bottom sheet. */
    fun showDetails(posDetailsInitData: PosDetailsInitData, parkReservationData: ParkReservationData?) {
        detailsInitializer.initPosDetails(posDetailsInitData, parkReservationData)
    }

    /**
     * The marker: a disc in the brand's primary colour (points of interest in the secondary one,
     * the selected point of sale in the accent colour), larger when selected.
     */
    fun getPosBitmap(activity: Activity, pos: Pos, uiParams: UiParams, isSelected: Boolean): Bitmap {
        val density = activity.resources.displayMetrics.density
        val size = ((if (isSelected) 36 else 24) * density).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = when {
            isSelected -> uiParams.accent100
            this == POI -> uiParams.secondary100
            else -> uiParams.primary100
        }
        val canvas = Canvas(bitmap)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(size / 2f, size / 2f, size / 6f, paint)
        return bitmap
    }
}
