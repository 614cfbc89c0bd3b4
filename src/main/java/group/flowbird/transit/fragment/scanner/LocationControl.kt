/*
 * Tracks the GPS position for a scanner screen and holds the permission helpers it needs.
 * startLocationUpdates starts a LocationControl and stops it on the fragment's ON_DESTROY. start
 * reports the GPS state, seeds the position from the last known fix and then stores each update,
 * which getUserLocation maps on request.
 */
package group.flowbird.transit.fragment.scanner

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import group.flowbird.transit.utils.mapToUserLocation
import lordeno.request.model.UserLocation

/**
 * The phone's position for a scanner screen: tells onGpsState whether the GPS is on when updates
 * start, then keeps the latest position.
 */
class LocationControl(private val onGpsState: (Boolean) -> Unit) : LocationListener {

    private var location: Location? = null
    /**
     * This is set only while updates run; stop detaches from it, and does nothing when it is null.
     */
    private var locationManager: LocationManager? = null

    @SuppressLint("MissingPermission")
    fun start(context: Context) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        onGpsState(gps)
        // With GPS off, the callback gets false and no updates are asked for; getUserLocation
        // stays null unless an earlier start stored a position.
        if (!gps) return
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { location = it }
        // 5 000 ms and 10 m are the minimum time and distance between updates, which are delivered
        // on the main looper.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_MS, UPDATE_METERS, this, Looper.getMainLooper())
        locationManager = manager
    }

    fun stop() {
        locationManager?.removeUpdates(this)
        locationManager = null
    }

    override fun onLocationChanged(location: Location) {
        this.location = location
    }

    fun getUserLocation(): UserLocation? = location?.mapToUserLocation()

    private companion object {
        const val UPDATE_MS = 5_000L
        const val UPDATE_METERS = 10f
    }
}

private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** The request code of the location permissions asked by a scanner screen. */
const val LOCATION_PERMISSION_REQUEST = 103

fun Activity.checkLocationPermissions(): Boolean = LOCATION_PERMISSIONS.all {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}

/** Runs action when the location may be read; else asks for it (request LOCATION_PERMISSION_REQUEST). */
fun Fragment.doAfterLocationPermissionsGranted(action: (Boolean) -> Unit) {
    val activity = activity ?: return
    // Only the granted case calls action, and always with true. Otherwise the answer arrives in
    // the fragment's permission result under LOCATION_PERMISSION_REQUEST.
    if (activity.checkLocationPermissions()) action(true)
    else requestPermissions(LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST)
}

fun Fragment.startLocationUpdates(control: LocationControl) {
    context?.let {
        control.start(it)
        // Each call adds another observer. With no context nothing starts and no observer is
        // added.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) control.stop()
        })
    }
}
