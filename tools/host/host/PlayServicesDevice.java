package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.geocoding.GeocodingServer;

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

    /** Program A's device: no geocoder backend (its zone map then falls back to the web geocoding service). */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            listener.onError("Service not Available");
        }
    }

    /**
     * Program B's device: the geocoder backend that Play services gives a device, answering from the
     * geocoding stand-in's gazetteer (every word of the name in the address, within the bounds given).
     */
    @Implements(Geocoder.class)
    public static class GazetteerGeocoder {
        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            try {
                JSONArray places = GeocodingServer.lookUp(GeocodingServer.places(), name);
                for (int i = 0; i < places.length() && found.size() < max; i++) {
                    JSONObject place = places.getJSONObject(i);
                    JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
                    boolean bounded = lowerLeftLatitude != 0 || lowerLeftLongitude != 0 || upperRightLatitude != 0 || upperRightLongitude != 0;
                    if (bounded && (at.getDouble("lat") < lowerLeftLatitude || at.getDouble("lat") > upperRightLatitude
                            || at.getDouble("lng") < lowerLeftLongitude || at.getDouble("lng") > upperRightLongitude)) continue;
                    Address address = new Address(Locale.getDefault());
                    address.setAddressLine(0, place.getString("formatted_address"));
                    address.setLatitude(at.getDouble("lat"));
                    address.setLongitude(at.getDouble("lng"));
                    found.add(address);
                }
            } catch (IOException | JSONException e) {
                listener.onError(e.getMessage());
                return;
            }
            listener.onGeocode(found);
        }
    }
}
