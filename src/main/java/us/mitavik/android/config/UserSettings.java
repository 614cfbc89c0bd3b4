package us.mitavik.android.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * User-specific persistant store for Mitavik parking app
 */
public class UserSettings {

    /**
     * The key used to get the specific settings store, based on user.
     */
    private static transient String preferencesKey = "MITAVIK_USER_SETTINGS__";
    private static transient String settingsKey = "USER_SETTINGS";

    public final static transient int MAX_RECENTLY_USED_ZONES = 10;
    private long rateAppTimestamp;
    private long tryWalletTimestamp;
    private boolean dontShowRateApp = false;
    private boolean dontShowTryWallet = false;
    private ArrayList<FavoriteZone> recentlyParkedZones;
    private boolean parkingTabMode = false;
    private boolean hasBillingMethod;
    private double fmcMarkerLatitude = 0.0;
    private double fmcMarkerLongitude = 0.0;
    private boolean fmcMarkerSet = false;
    private String fmcImageUri = null;
    private String fmcNote = null;
    private boolean isAlarmOn = true;
    private int alarmReminderTime = 15;

    /**
     * User Settings constructor which will initialize all settings to a default value.
     */
    public UserSettings() {
        this.rateAppTimestamp = 0;
        this.tryWalletTimestamp = 0;
        this.dontShowRateApp = false;
        this.dontShowTryWallet = false;
        this.recentlyParkedZones = new ArrayList<FavoriteZone>();
        this.parkingTabMode = false;
    }

    /**
     * Private method used to retrieve the user settings store.
     *
     * @param context Context of the caller passed in so that the settings store can be referenced.
     * @return A referenced to the user settings store.
     */
    private static SharedPreferences getPrefs(Context context, String paramStr) {
        //getPreferences  - per-acty
        //getDefaultSharedPreferences - per app
        //getSharedPreferences - by the string passed in

        return (((Activity)context).getSharedPreferences(UserSettings.preferencesKey+paramStr, Context.MODE_PRIVATE));
    }

    /**
     * Used to load the settings store and return an initialized settings object bound to the store.
     *
     * @param context Context of the caller passed in so that the settings store can be referenced.
     * @return The settings object bound to the store.
     */
    public static UserSettings loadSettings(Context context, String paramStr) {
        UserSettings appSettings;

        SharedPreferences prefs = UserSettings.getPrefs(context, paramStr);
        String prefsKey = UserSettings.settingsKey;

        if(prefs.contains(prefsKey) ) {
            //found an existing instance, parse it into the object
            appSettings = Pancake.make(JsonSerializer.class).deserialize(prefs.getString(prefsKey, "{}"), new UserSettings());
        } else {
            appSettings = new UserSettings();
        }
        return appSettings;
    }

    public boolean getParkingTabMode() { return this.parkingTabMode; }
    public void setParkingTabMode(boolean parkingTabMode) { this.parkingTabMode = parkingTabMode; }

    public boolean isHasBillingMethod() {
        return hasBillingMethod;
    }

    public void setHasBillingMethod(boolean hasBillingMethod) {
        this.hasBillingMethod = hasBillingMethod;
    }

    public long getRateAppTimestamp() {
        return rateAppTimestamp;
    }

    public void setRateAppTimestamp(long rateAppTimestamp) {
        this.rateAppTimestamp = rateAppTimestamp;
    }

    public long getTryWalletTimestamp() {
        return tryWalletTimestamp;
    }

    public void setTryWalletTimestamp(long tryWalletTimestamp) {
        this.tryWalletTimestamp = tryWalletTimestamp;
    }

    public boolean getDontShowRateApp() {
        return this.dontShowRateApp;
    }

    public void setDontShowRateApp(boolean dontShowRateApp) {
        this.dontShowRateApp = dontShowRateApp;
    }

    public boolean getDontShowTryWallet() {
        return this.dontShowTryWallet;
    }

    public void setDontShowTryWallet(boolean dontShowTryWallet) {
        this.dontShowTryWallet = dontShowTryWallet;
    }

    public ArrayList<FavoriteZone> getRecentlyParkedZones() { return this.recentlyParkedZones; }
    public void setRecentlyParkedZones(ArrayList<FavoriteZone> recentlyParkedZones) { this.recentlyParkedZones = recentlyParkedZones; }

    public double getFmcMarkerLatitude() {
        return fmcMarkerLatitude;
    }

    public void setFmcMarkerLatitude(double fmcMarkerLatitude) {
        this.fmcMarkerLatitude = fmcMarkerLatitude;
    }

    public double getFmcMarkerLongitude() {
        return fmcMarkerLongitude;
    }

    public void setFmcMarkerLongitude(double fmcMarkerLongitude) {
        this.fmcMarkerLongitude = fmcMarkerLongitude;
    }

    public boolean isFmcMarkerSet() {
        return fmcMarkerSet;
    }

    public void setFmcMarkerSet(boolean fmcMarkerSet) {
        this.fmcMarkerSet = fmcMarkerSet;
    }

    public String getFmcImageUri() {
        return fmcImageUri;
    }

    public void setFmcImageUri(String imgUri) {
        fmcImageUri = imgUri;
    }

    public String getFmcNote() {
        return fmcNote;
    }

    public void setFmcNote(String note) {
        fmcNote = note;
    }

    public boolean isAlarmOn() { return isAlarmOn; }

    public void setAlarmOn(boolean alarmOn) {
        isAlarmOn = alarmOn;
    }

    public int getAlarmReminderTime() {
        return alarmReminderTime;
    }

    public void setAlarmReminderTime(int alarmReminderTime) {
        this.alarmReminderTime = alarmReminderTime;
    }

    public void addRecentlyParkedZone(ParkingSession forParkingSession) {
        ArrayList<FavoriteZone> local_recentlyParkedZones = getRecentlyParkedZones();

        FavoriteZone newRecentZone = new FavoriteZone();
        newRecentZone.setInternalZoneCode(forParkingSession.zone.getInternalZoneCode());
        newRecentZone.setDefault(false);
        newRecentZone.setDescription("");
        newRecentZone.setZone(forParkingSession.zone);

        //check for duplicates
        FavoriteZone zoneToemove = null;
        for (FavoriteZone favoriteZone : local_recentlyParkedZones) {
            if (favoriteZone.getInternalZoneCode().equalsIgnoreCase(newRecentZone.getInternalZoneCode())) {
                zoneToemove = favoriteZone;
                break;
            }
        }
        if (zoneToemove != null) {
            local_recentlyParkedZones.remove(zoneToemove);
        }
        if (local_recentlyParkedZones.size() >= UserSettings.MAX_RECENTLY_USED_ZONES) {
            local_recentlyParkedZones.remove(local_recentlyParkedZones.size() - 1);
        }
        local_recentlyParkedZones.add(0, newRecentZone);
    }

    public void removeAllRecentlyParkedZone() {
        this.getRecentlyParkedZones().clear();
    }

    /**
     * Save the current settings to the persistent store.
     *
     * @param context Caller's context so that we can access the projects settings store.
     */
    public void saveSettings(Context context, String paramStr) {
        SharedPreferences.Editor editor = UserSettings.getPrefs(context, paramStr).edit();
        String serializedApiData = Pancake.make(JsonSerializer.class).serialize(this);

        editor.putString(UserSettings.settingsKey, serializedApiData);
        editor.commit();
    }
}
