/*
 * Wraps a MapView's GoogleMap for the parking screen. Objects are kept in an insertion-ordered map
 * keyed by objectId, each with its marker, and the marker's tag holds the same id, so clicks lead
 * back to the object. Nothing touches the map until reInitGoogleMap stores it; before that, camera
 * moves, markers and lines do nothing. Camera idles are compared with the last search position to
 * tell the callback whether a new search is due. Distances and bounds use a spherical Earth of
 * radius 6371 km.
 */
package group.flowbird.mpp.helpers

import android.app.Activity
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import group.flowbird.mpp.model.models.BaseGoogleMapObject
import group.flowbird.mpp.model.pojo.map.LinePath

/**
 * Drops everything but latitude and longitude.
 */
fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

/**
 * The parking map over a GoogleMap: the objects shown as markers (one per object id), the
 * pressure lines, the camera moves in kilometres around a point, and the screen's callbacks
 * (map ready, map moved far enough to search again, markers added, object or info window tapped).
 */
class GoogleMapHelper(
    activity: Activity,
    private val mapView: MapView,
    private val callback: GoogleMapHelperCallback,
    savedInstanceState: Bundle?,
    private val locationCallback: LocationHelper.LocationCallback? = null,
) {

    // The init block calls onMapReady, the camera idle listener calls onMapMoved, and setMarkers
    // calls the marker hooks and then onMarkersAddingFinished. The click listeners call the
    // remaining three.
    interface GoogleMapHelperCallback {
        fun onMapReady(googleMap: GoogleMap)
        fun onMapMoved(isMovedFarEnough: Boolean, isZoomChanged: Boolean, latLng: LatLng?)
        fun onMarkersAddingFinished()
        /**
         * Returning null gives a plain marker titled with the object's title.
         */
        fun getMarkerOptions(obj: BaseGoogleMapObject): MarkerOptions?
        fun getMapBitmapForObject(`object`: BaseGoogleMapObject): Bitmap?
        fun onMapObjectClicked(clickedObject: BaseGoogleMapObject)
        fun onMarkerInfoClicked(clickedObject: BaseGoogleMapObject)
        fun onMapClicked()
    }

    /** What the camera shows: the circles inside and around the visible region (km) and its bounds. */
    class CircleVision(val center: LatLng, val innerCircleRadius: Double, val outerCircleRadius: Double, val bounds: LatLngBounds)

    private var googleMap: GoogleMap? = null
    // Keyed by objectId, so an object is shown at most once, and iteration follows insertion
    // order.
    private val objects = LinkedHashMap<String, Pair<BaseGoogleMapObject, Marker>>()
    private val lines = ArrayList<Polyline>()
    private var mainLocationMarker: Marker? = null
    // Set only when a search was judged due, so small moves add up from the last search point.
    private var lastSearchTarget: LatLng? = null
    private var lastSearchZoom: Float? = null

    var isMapLoaded: Boolean = false
        private set

    // Drives the MapView through create, start and resume at once. getMapAsync hands the map to
    // the callback but does not store it here.
    init {
        mapView.onCreate(savedInstanceState)
        mapView.onStart()
        mapView.onResume()
        mapView.getMapAsync { map -> callback.onMapReady(map) }
    }

    val isMapReadyToMove: Boolean
        get() = googleMap != null

    val currentCameraPosition: CameraPosition?
        get() = googleMap?.cameraPosition

    val currentZoom: Float
        get() = googleMap?.cameraPosition?.zoom ?: 0f

    // The inner radius is the shorter of the distances from the centre to the north edge and to
    // the east edge. The outer radius is the longer distance to the north-east or south-west
    // corner. Both use the north-east corner's latitude and longitude for the edges.
    val currentCircleVision: CircleVision?
        get() {
            val map = googleMap ?: return null
            val region = map.projection.visibleRegion
            val center = map.cameraPosition.target
            val bounds = region.latLngBounds
            val northSouth = distanceKm(center, LatLng(bounds.northeast.latitude, center.longitude))
            val eastWest = distanceKm(center, LatLng(center.latitude, bounds.northeast.longitude))
            val corner = maxOf(distanceKm(center, bounds.northeast), distanceKm(center, bounds.southwest))
            return CircleVision(center, minOf(northSouth, eastWest), corner, bounds)
        }

    /** The search radius constant (km) nearest to the radius the camera shows. */
    val nearestRadiusConstant: Double?
        get() {
            val inner = currentCircleVision?.innerCircleRadius ?: return null
            // Compares by ratio, not difference. For an inner radius of 1.8 km, |ln(0.8/1.8)| =
            // 0.81 and |ln(3/1.8)| = 0.51, so it picks 3.0, although 0.8 is closer in km.
            return RADIUS_CONSTANTS.minByOrNull { Math.abs(Math.log(it / inner)) }
        }

    // Stores the map and wires all listeners. Every method that needs the map depends on this
    // call.
    fun reInitGoogleMap(map: GoogleMap) {
        googleMap = map
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.setOnMapLoadedCallback { isMapLoaded = true }
        map.setOnCameraIdleListener { onCameraIdle() }
        // Markers without an object id tag, such as the main location marker, return false, so the
        // map keeps its default click behaviour.
        map.setOnMarkerClickListener { marker ->
            val obj = objectOf(marker) ?: return@setOnMarkerClickListener false
            callback.onMapObjectClicked(obj)
            true
        }
        map.setOnInfoWindowClickListener { marker -> objectOf(marker)?.let { callback.onMarkerInfoClicked(it) } }
        map.setOnMapClickListener { callback.onMapClicked() }
    }

    /**
     * A search is due when the camera moved by more than a third of the shown radius or the
     * zoom changed since the last one.
     */
    private fun onCameraIdle() {
        val position = googleMap?.cameraPosition ?: return
        val vision = currentCircleVision ?: return
        val lastTarget = lastSearchTarget
        val isZoomChanged = lastSearchZoom != position.zoom
        // The first idle always counts, because lastSearchTarget and lastSearchZoom start null.
        // For an inner radius of 0.6 km, a move of more than 0.2 km counts.
        val isMovedFarEnough = lastTarget == null || isZoomChanged ||
            distanceKm(lastTarget, position.target) > vision.innerCircleRadius / 3
        if (isMovedFarEnough) {
            lastSearchTarget = position.target
            lastSearchZoom = position.zoom
        }
        callback.onMapMoved(isMovedFarEnough, isZoomChanged, position.target)
    }

    private fun objectOf(marker: Marker): BaseGoogleMapObject? = objects[marker.tag as? String]?.first

    private fun move(update: CameraUpdate, isAnimated: Boolean) {
        val map = googleMap ?: return
        if (isAnimated) map.animateCamera(update) else map.moveCamera(update)
    }

    /** Shows the circle of the radius (km) around the point. */
    fun moveCameraToRadius(latLng: LatLng, radius: Double, isAnimated: Boolean = true) {
        // Zero padding makes the circle's bounding box fill the view.
        move(CameraUpdateFactory.newLatLngBounds(boundsAround(latLng, radius), 0), isAnimated)
    }

    fun moveCameraToZoom(latLng: LatLng, zoom: Float, isAnimated: Boolean) {
        move(CameraUpdateFactory.newLatLngZoom(latLng, zoom), isAnimated)
    }

    fun moveCameraToBounds(bounds: LatLngBounds, isAnimated: Boolean) {
        move(CameraUpdateFactory.newLatLngBounds(bounds, 0), isAnimated)
    }

    /**
     * Adds a marker for each object not shown yet; objects the predicate picks are added hidden.
     */
    fun setMarkers(items: List<BaseGoogleMapObject>, predicate: ((BaseGoogleMapObject) -> Boolean)? = null) {
        val map = googleMap
        if (map != null) {
            for (obj in items) {
                // Objects already shown are skipped even if their data changed; updateObjectMarker
                // refreshes their icon.
                if (objects.containsKey(obj.objectId)) continue
                val options = callback.getMarkerOptions(obj) ?: MarkerOptions().title(obj.objectTitle)
                options.position(LatLng(obj.objectLatitude, obj.objectLongitude))
                callback.getMapBitmapForObject(obj)?.let { options.icon(BitmapDescriptorFactory.fromBitmap(it)) }
                // The predicate returning true hides the marker; with no predicate every marker is
                // visible.
                options.visible(predicate?.invoke(obj) != true)
                // When addMarker gives no marker, the object is not recorded, so a later call can
                // try again.
                val marker = map.addMarker(options) ?: continue
                marker.tag = obj.objectId
                objects[obj.objectId] = obj to marker
            }
        }
        // Runs even when the map is not set yet and nothing was added.
        callback.onMarkersAddingFinished()
    }

    /** The objects on the map, in the order they were added. */
    val shownObjects: List<BaseGoogleMapObject>
        get() = objects.values.map { it.first }

    fun removeAllObjects() = removeObjectsBy { true }

    fun removeAllObjectsExcept(predicate: (BaseGoogleMapObject) -> Boolean) = removeObjectsBy { !predicate(it) }

    // Removes through the iterator so the map can shrink while it is being walked. Each marker is
    // removed from the map as well.
    fun removeObjectsBy(predicate: (BaseGoogleMapObject) -> Boolean) {
        val iterator = objects.values.iterator()
        while (iterator.hasNext()) {
            val (obj, marker) = iterator.next()
            if (predicate(obj)) {
                marker.remove()
                iterator.remove()
            }
        }
    }

    fun changeItemsVisibility(isVisible: Boolean) = changeVisibilityBy({ true }, isVisible)

    fun changeVisibilityBy(predicate: (BaseGoogleMapObject) -> Boolean, isVisible: Boolean) {
        for ((obj, marker) in objects.values) {
            if (predicate(obj)) marker.isVisible = isVisible
        }
    }

    /** Redraws the object's marker (after its selection changed). */
    fun updateObjectMarker(obj: BaseGoogleMapObject) {
        val marker = objects[obj.objectId]?.second ?: return
        callback.getMapBitmapForObject(obj)?.let { marker.setIcon(BitmapDescriptorFactory.fromBitmap(it)) }
    }

    fun showInfoWindow(obj: BaseGoogleMapObject) {
        objects[obj.objectId]?.second?.showInfoWindow()
    }

    fun hideInfoWindow(obj: BaseGoogleMapObject) {
        objects[obj.objectId]?.second?.hideInfoWindow()
    }

    // Points are paired by zip, so extra latitudes or longitudes without a partner are dropped.
    // The polylines are kept for clearLines.
    fun displayLines(segments: List<LinePath>, colorOf: (LinePath) -> Int) {
        val map = googleMap ?: return
        for (segment in segments) {
            val options = PolylineOptions().color(colorOf(segment)).width(LINE_WIDTH)
            segment.lats.zip(segment.lons).forEach { (lat, lon) -> options.add(LatLng(lat, lon)) }
            map.addPolyline(options)?.let { lines.add(it) }
        }
    }

    fun clearLines() {
        lines.forEach { it.remove() }
        lines.clear()
    }

    // Removes the previous marker first, so at most one main location marker exists. It has no
    // tag, so clicks on it never reach onMapObjectClicked.
    fun setMainLocationMarker(latLng: LatLng, bitmap: Bitmap, anchorV: Float = 0.5f, isVisible: Boolean = true) {
        removeMainLocationMarker()
        mainLocationMarker = googleMap?.addMarker(
            MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .anchor(0.5f, anchorV).visible(isVisible)
        )
    }

    fun removeMainLocationMarker() {
        mainLocationMarker?.remove()
        mainLocationMarker = null
    }

    /** Shows the blue location dot while a location is available (and permitted). */
    @Suppress("MissingPermission")
    fun updateCurrentLocationIcon(isAvailable: Boolean) {
        // Enabling the location layer without location permission throws SecurityException.
        try {
            googleMap?.isMyLocationEnabled = isAvailable
        } catch (e: SecurityException) {
            // no location permission: no dot
        }
    }

    /** The nearest object to the point among those the hiding predicate leaves. */
    suspend fun getClosestObjectToLocationAsync(
        latitude: Double,
        longitude: Double,
        hidingPredicate: (BaseGoogleMapObject) -> Boolean,
    ): BaseGoogleMapObject? = closest(LatLng(latitude, longitude)) { !hidingPredicate(it) }

    /** The nearest object to the location among those the predicate accepts. */
    suspend fun getClosestObjectToLocationAsync(
        location: Location,
        predicate: (BaseGoogleMapObject) -> Boolean,
    ): BaseGoogleMapObject? = closest(location.toLatLng(), predicate)

    // Only objects currently on the map are searched. An empty result gives null.
    private fun closest(point: LatLng, accept: (BaseGoogleMapObject) -> Boolean): BaseGoogleMapObject? =
        objects.values.map { it.first }.filter(accept)
            .minByOrNull { distanceKm(point, LatLng(it.objectLatitude, it.objectLongitude)) }

    companion object {
        /** The radii (km) the map widens its first search through when nothing is found. */
        val RADIUS_CONSTANTS = listOf(0.2, 0.8, 3.0, 50.0)
        private const val LINE_WIDTH = 8f
        private const val EARTH_RADIUS_KM = 6371.0

        /**
         * Haversine distance. For example, one degree of latitude is 2 × π × 6371 / 360, about
         * 111.19 km.
         */
        fun distanceKm(a: LatLng, b: LatLng): Double {
            val dLat = Math.toRadians(b.latitude - a.latitude)
            val dLon = Math.toRadians(b.longitude - a.longitude)
            val h = Math.sin(dLat / 2).let { it * it } +
                Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2).let { it * it }
            return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h))
        }

        /** The bounds of the circle of the radius (km) around the point. */
        fun boundsAround(center: LatLng, radiusKm: Double): LatLngBounds {
            // For a 1 km radius at latitude 60, dLat is 0.00899° and dLon is 0.00899 / cos 60° =
            // 0.01798°.
            val dLat = Math.toDegrees(radiusKm / EARTH_RADIUS_KM)
            val dLon = Math.toDegrees(radiusKm / (EARTH_RADIUS_KM * Math.cos(Math.toRadians(center.latitude))))
            return LatLngBounds(
                LatLng(center.latitude - dLat, center.longitude - dLon),
                LatLng(center.latitude + dLat, center.longitude + dLon),
            )
        }
    }
}
