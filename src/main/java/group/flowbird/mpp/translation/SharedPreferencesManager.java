package group.flowbird.mpp.translation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences the screens share (map filters, map position, banners the customer
 * asked not to see again). Set up once by the application.
 */
public final class SharedPreferencesManager {

    private static final String NAME = "app_preferences";
    private static final String KEY_DO_NOT_SHOW_EMAIL_BANNER = "do_not_show_email_verification_banner_";
    private static SharedPreferencesManager instance;

    public final SharedPreferences mAppPrefs;

    private SharedPreferencesManager(Context context) {
        mAppPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new SharedPreferencesManager(context.getApplicationContext());
    }

    public static synchronized SharedPreferencesManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SharedPreferencesManager.init was not called");
        }
        return instance;
    }

    public boolean getDoNotShowEmailVerificationBanner(String email) {
        return mAppPrefs.getBoolean(KEY_DO_NOT_SHOW_EMAIL_BANNER + email, false);
    }

    public void setDoNotShowEmailVerificationBanner(String email, boolean doNotShow) {
        mAppPrefs.edit().putBoolean(KEY_DO_NOT_SHOW_EMAIL_BANNER + email, doNotShow).apply();
    }
}
