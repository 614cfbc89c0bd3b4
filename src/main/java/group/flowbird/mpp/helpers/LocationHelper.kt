package group.flowbird.mpp.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * The device's location for the screens: the last fix of the GPS or network provider, updates
 * while at least one screen listens, and whether a location is available. Each time a screen
 * (re)starts its updates, the first fix it gets comes through onFirstLocationFound.
 */
class LocationHelper(context: Context) {

    interface LocationCallback {
        fun onFirstLocationFound(location: Location)
        fun onNewLocation(location: Location)
        fun onLocationStatusChanged(isAvailable: Boolean)
    }

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /** The listening screens, each with whether it got a fix since it started. */
    private val callbacks = LinkedHashMap<LocationCallback, Boolean>()

    var lastLocation: Location? = null
        private set

    val isLocationAvailable: Boolean
        get() = lastLocation != null

    /** The newest of the last fix and the enabled providers' fixes, or null without one. */
    val currentLocation: Location?
        @SuppressLint("MissingPermission")
        get() = (listOfNotNull(lastLocation) + try {
            providers().mapNotNull { locationManager.getLastKnownLocation(it) }
        } catch (e: SecurityException) {
            emptyList()
        }).maxByOrNull { it.time }

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) = onLocation(location)

        override fun onProviderEnabled(provider: String) = notifyStatus()

        override fun onProviderDisabled(provider: String) = notifyStatus()

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }
    }

    private fun providers(): List<String> =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter {
            try {
                locationManager.isProviderEnabled(it)
            } catch (e: IllegalArgumentException) {
                false
            }
        }

    private fun notifyStatus() {
        val isAvailable = providers().isNotEmpty()
        callbacks.keys.toList().forEach { it.onLocationStatusChanged(isAvailable) }
    }

    private fun onLocation(location: Location) {
        lastLocation = location
        callbacks.keys.toList().forEach { deliver(it, location) }
    }

    private fun deliver(callback: LocationCallback, location: Location) {
        if (callbacks[callback] == false) {
            callbacks[callback] = true
            callback.onFirstLocationFound(location)
        }
        callback.onNewLocation(location)
    }

    /** Starts updates for the callback (needs the location permission); a known fix is given at once. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(callback: LocationCallback) {
        val isFirstListener = callbacks.isEmpty()
        callbacks[callback] = false
        try {
            if (isFirstListener) {
                // A provider switched off now is listened to as well, so it gives fixes once it is switched on.
                for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { it in locationManager.allProviders }) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, listener, Looper.getMainLooper())
                }
            }
            val known = currentLocation
            if (known != null) {
                lastLocation = known
                deliver(callback, known)
            }
        } catch (e: SecurityException) {
            callbacks.remove(callback)
        }
        notifyStatus()
    }

    fun stopLocationUpdates(callback: LocationCallback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            locationManager.removeUpdates(listener)
        }
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 5000L
    }
}
