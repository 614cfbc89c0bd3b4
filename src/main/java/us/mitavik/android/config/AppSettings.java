package us.mitavik.android.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.Notification;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * This is the local persistant store for MitaVik
 */
public class AppSettings {

    /**
     * The key used to get the settings store.
     */
    private static transient String preferencesKey = "MITAVIK_APP_SETTINGS";
    private static transient String settingsKey = "APP_SETTINGS";

    private String username;
    private String password;
    private String gcmRegistrationId;
    private ArrayList<Country> countries;
    private SystemConfiguration systemConfiguration;
    private String systemConfigurationLastRetrievedUTC;

    /**
     * Application Settings constructor which will initialize all settings to a default value.
     */
    public AppSettings() {
        this.username = "";
        this.password = "";
        this.gcmRegistrationId = "";
        this.systemConfiguration = null;
        this.systemConfigurationLastRetrievedUTC = null;
        this.countries = null;
    }

    /**
     * Private method used to retrieve the application settings store.
     *
     * @param context Context of the caller passed in so that the settings store can be referenced.
     * @return A referenced to the application settings store.
     */
    private static SharedPreferences getPrefs(Context context) {
        //getPreferences  - per-acty
        //getDefaultSharedPreferences - per app
        //getSharedPreferences - by the string passed in

        //keep in mind this call can only be used from an Activity
        return (((Activity) context).getSharedPreferences(AppSettings.preferencesKey, Context.MODE_PRIVATE));
    }

    /**
     * Used to load the settings store and return an initialized settings object bound to the store.
     *
     * @param context Context of the caller passed in so that the settings store can be referenced.
     * @return The settings object bound to the store.
     */
    public static AppSettings loadSettings(Context context) {
        AppSettings appSettings;

        SharedPreferences prefs = getPrefs(context);
        String prefsKey = AppSettings.settingsKey;

        if (prefs.contains(prefsKey)) {
            //found an existing instance, parse it into the object
            appSettings = Pancake.make(JsonSerializer.class).deserialize(prefs.getString(prefsKey, "{}"), new AppSettings());
        } else {
            appSettings = new AppSettings();
        }
        return appSettings;
    }

    public static void saveNotificationsHashMap(Context ctx, ArrayList<Notification> newHashMapOfNotifications) {
        Map<String, Integer> oldHasMapOfNotifications = getNotificationsHashMap(ctx);
        // add notifications from new HashMaps to existing
        for (int i = 0; i < newHashMapOfNotifications.size(); i++) {
            String key = String.valueOf(newHashMapOfNotifications.get(i).getNotificationId());
            if (oldHasMapOfNotifications.get(key) == null) {
                oldHasMapOfNotifications.put(key, newHashMapOfNotifications.get(i).getMaxDisplayCount());
            }
        }
        // now store NotificationsHashMap
        SharedPreferences sp = getPrefs(ctx);
        if (sp != null) {
            JSONObject jsonObject = new JSONObject(oldHasMapOfNotifications);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor spe = sp.edit();
            spe.remove("Notifications").commit();
            spe.putString("Notifications", jsonString);
            spe.commit();
        }

    }

    public static void updateNotificationsHashMap(Context ctx, Map<String, Integer> updateMapOfNotifications) {
        // now store NotificationsHashMap
        SharedPreferences sp = getPrefs(ctx);
        if (sp != null) {
            JSONObject jsonObject = new JSONObject(updateMapOfNotifications);
            String jsonString = jsonObject.toString();

            SharedPreferences.Editor spe = sp.edit();
            spe.remove("Notifications").commit();
            spe.putString("Notifications", jsonString);
            spe.commit();
        }
    }

    public static Map<String, Integer> getNotificationsHashMap(Context ctx) {
        Map<String, Integer> outputMap = new HashMap<String, Integer>();

        SharedPreferences sp = getPrefs(ctx);
        if (sp != null) {
            try {
                String jsonString = sp.getString("Notifications", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = (String) keysItr.next();
                    Integer pairVal = jsonObject.getInt(key);
                    outputMap.put(key, pairVal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMap;
    }


    public static void updateAlarmWithSessionId(Context ctx, Map<String, Object[]> sessionId_notificationInfo) {
        // now store AlarmsHashMap
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (sp != null) {
            JSONObject jsonObject = new JSONObject(sessionId_notificationInfo);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor spe = sp.edit();
            spe.remove("Alarms").commit();
            if (sessionId_notificationInfo.size() > 0) {
                spe.putString("Alarms", jsonString);
                spe.commit();
            }
        }
    }

    public static void deleteAllAlarms(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            spe.remove("Alarms").commit();
        }
    }

    public static Map<String, Object[]> getAlarmsRemindersForSessions(Context ctx) {
        Map<String, Object[]> outputMap = new HashMap<String, Object[]>();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (sp != null) {
            try {
                String jsonString = sp.getString("Alarms", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = (String) keysItr.next();
                    JSONArray value = jsonObject.getJSONArray(key);
                    Object[] pairVal = {value.get(0), value.get(1)};
                    outputMap.put(key, pairVal);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputMap;
    }


    /**
     * Retrieve the stored username.
     *
     * @return The username we used to authenticate with.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Set the username we last authenticated with.
     *
     * @param username Username to be saved for future use.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Retrieve the last password we saved off.
     *
     * @return The password we used to authenticate with.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the password we last authenticated with.
     *
     * @param password Password to be saved for future use.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    public SystemConfiguration getSystemConfiguration() {
        return systemConfiguration;
    }

    public void setSystemConfiguration(SystemConfiguration systemConfiguration) {
        this.systemConfiguration = systemConfiguration;
    }

    /**
     * Save the current settings to the persistent store.
     *
     * @param context Caller's context so that we can access the projects settings store.
     */
    public void saveSettings(Context context) {
        SharedPreferences.Editor editor = AppSettings.getPrefs(context).edit();
        String serializedApiData = Pancake.make(JsonSerializer.class).serialize(this);

        editor.putString(AppSettings.settingsKey, serializedApiData);
        editor.commit();
    }

    public String getSystemConfigurationLastRetrievedUTC() {
        return systemConfigurationLastRetrievedUTC;
    }

    public void setSystemConfigurationLastRetrievedUTC(String systemConfigurationLastRetrievedUTC) {
        this.systemConfigurationLastRetrievedUTC = systemConfigurationLastRetrievedUTC;
    }
}
