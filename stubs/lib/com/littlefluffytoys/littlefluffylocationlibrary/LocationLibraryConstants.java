// Stand-in for the LittleFluffy location library's broadcast names (not served).
package com.littlefluffytoys.littlefluffylocationlibrary;

public class LocationLibraryConstants {
    public static final String LOCATION_BROADCAST_EXTRA_LOCATIONINFO =
            "com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo";

    public static String getLocationChangedPeriodicBroadcastAction() {
        return "com.littlefluffytoys.littlefluffylocationlibrary.LOCATION_CHANGED";
    }
}
