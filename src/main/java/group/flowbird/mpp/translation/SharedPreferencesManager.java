package group.flowbird.mpp.translation;

import android.content.Context;
import android.content.SharedPreferences;

import group.flowbird.mpp.utils.ParkeonPreferencesKt;

/**
 * The program's preferences for the screens that reach them without a context; set up by
 * ApplicationParkeon.
 */
public final class SharedPreferencesManager {

    private static final String KEY_DO_NOT_SHOW_EMAIL_BANNER = "do_not_show_email_verification_banner_";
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

    /** Whether the customer asked not to see the e-mail verification banner again (per address). */
    public boolean getDoNotShowEmailVerificationBanner(String email) {
        return mAppPrefs.getBoolean(KEY_DO_NOT_SHOW_EMAIL_BANNER + email, false);
    }

    public void setDoNotShowEmailVerificationBanner(String email, boolean doNotShow) {
        mAppPrefs.edit().putBoolean(KEY_DO_NOT_SHOW_EMAIL_BANNER + email, doNotShow).apply();
    }
}
