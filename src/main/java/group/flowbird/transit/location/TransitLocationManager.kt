package group.flowbird.transit.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * The device's position for the transit checks: asks the screen's user for the location
 * permission once, then reads the platform's last known position. Made in the screen's onCreate
 * (the permission request is registered with it).
 */
class TransitLocationManager(private val instance: TransitFragmentInstance) {

    private var afterPermission: (() -> Unit)? = null

    private val permissionLauncher = instance.fragment.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // Granted or not, the step goes on; without the permission there is no position.
        afterPermission?.invoke()
        afterPermission = null
    }

    private val context: Context?
        get() = instance.fragment.context

    private fun hasPermission(): Boolean = context?.let {
        PERMISSIONS.any { permission -> ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED }
    } ?: false

    /** Runs the step at once when the permission is there, else after the user answered. */
    fun checkAndRequestLocationPermission(onChecked: () -> Unit) {
        if (hasPermission()) {
            onChecked()
        } else {
            afterPermission = onChecked
            permissionLauncher.launch(PERMISSIONS)
        }
    }

    /** The newest position a provider knows, or null without permission or position. */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(): Location? {
        if (!hasPermission()) return null
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    companion object {
        private val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
