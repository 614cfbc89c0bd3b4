package group.flowbird.mpp.map

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/** The map's info windows: the marker's title in the brand's colours. */
class MarkerableInfoWindowAdapter(private val inflater: LayoutInflater, private val uiParams: UiParams) :
    GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View = TextView(inflater.context).apply {
        text = marker.title
        setTextColor(uiParams.black100)
        setBackgroundColor(uiParams.white100)
        setPadding(16, 8, 16, 8)
    }
}
