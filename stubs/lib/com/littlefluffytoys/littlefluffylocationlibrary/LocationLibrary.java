// Stand-in for the LittleFluffy location library (not served): a forced update broadcasts the
// platform's last known location the way the library's periodic broadcast carries it.
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.content.Intent;

public class LocationLibrary {
    public static void forceLocationUpdate(Context context) {
        Intent intent = new Intent(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra(LocationLibraryConstants.LOCATION_BROADCAST_EXTRA_LOCATIONINFO, new LocationInfo(context));
        context.sendBroadcast(intent);
    }
}
