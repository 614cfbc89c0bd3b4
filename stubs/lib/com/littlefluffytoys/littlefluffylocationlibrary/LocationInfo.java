// Stand-in for the LittleFluffy location library (not served): the last location the platform's
// LocationManager knows, as the library's LocationInfo carries it.
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    public float lastLat;
    public float lastLong;
    public int lastAccuracy = Integer.MAX_VALUE;
    public long lastLocationUpdateTimestamp;

    /**
     * Takes the newest last-known fix of any provider and skips providers denied for lack of
     * permission; the real class instead reads the fix the library last saved in preferences.
     */
    public LocationInfo(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String provider : lm.getAllProviders()) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                } catch (SecurityException e) {
                    // no location permission: no data
                }
            }
        }
        if (best != null) {
            lastLat = (float) best.getLatitude();
            lastLong = (float) best.getLongitude();
            lastAccuracy = Math.round(best.getAccuracy());
            lastLocationUpdateTimestamp = best.getTime();
        }
    }

    public boolean anyLocationDataReceived() {
        return lastLocationUpdateTimestamp != 0;
    }
}
