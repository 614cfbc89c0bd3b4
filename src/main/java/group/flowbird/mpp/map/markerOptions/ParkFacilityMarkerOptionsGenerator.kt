package group.flowbird.mpp.map.markerOptions

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import group.flowbird.mpp.model.pojo.map.ParkFacility

/** The marker of a park facility: a square pin. */
object ParkFacilityMarkerOptionsGenerator {

    fun getBitmapForParkFacility(activity: Activity, parkFacility: ParkFacility): Bitmap {
        val density = activity.resources.displayMetrics.density
        val size = (32 * density).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.rgb(0x0B, 0x3D, 0x75)
        Canvas(bitmap).drawRect(0f, 0f, size.toFloat(), size * 0.8f, paint)
        return bitmap
    }
}
