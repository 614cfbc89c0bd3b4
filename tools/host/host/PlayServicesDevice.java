package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Geocoder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in (not the Play services app, which is not rebuilt): the host device has the Google
 * Maps app and Google Play services installed. Play services is a Google-signed package that this host
 * cannot carry, so its availability check answers from the installed package alone.
 */
@Implements(GooglePlayServicesUtil.class)
public class PlayServicesDevice {
    static final String PLAY_SERVICES = "com.google.android.gms";
    static final String MAPS = "com.google.android.apps.maps";

    /** Installs the two packages on the device. */
    public static void install() {
        for (String name : new String[] {PLAY_SERVICES, MAPS}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            listener.onError("Service not Available");
        }
    }
}
