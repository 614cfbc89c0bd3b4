package group.flowbird.mpp.translation;

import android.content.Context;
import android.content.SharedPreferences;

import group.flowbird.mpp.utils.ParkeonPreferencesKt;

/**
 * The program's preferences for the screens that reach them without a context; set up by
 * ApplicationParkeon.
 */
public final class SharedPreferencesManager {

    private static SharedPreferencesManager instance;

    public final SharedPreferences mAppPrefs;

    private SharedPreferencesManager(Context context) {
        mAppPrefs = ParkeonPreferencesKt.getParkeonSharedPreference(context);
    }

    public static synchronized void init(Context context) {
        instance = new SharedPreferencesManager(context.getApplicationContext());
    }

    public static SharedPreferencesManager getInstance() {
        return instance;
    }
}
