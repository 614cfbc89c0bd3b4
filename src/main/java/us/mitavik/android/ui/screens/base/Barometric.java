package us.mitavik.android.ui.screens.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/************************************************************************
 * 	Barometric	(Android version)
 * 		Reports app installs and other events to the Barometric
 * 		tracking endpoint, then finishes itself.
 * 
 * 	The settings are read from assets/barometric.properties
 * 	(property_id, use_click_id, ping_everytime). The event name can be
 * 	passed in the "action" intent extra and a revenue value in the
 * 	"revenue" extra.
*************************************************************************/

@SuppressWarnings("deprecation")
public class Barometric extends Activity{
	public static SharedPreferences ADTsettings;
	
	private final static String TAG = "Barometric"; // Used for logging
	private static final String FIRST_RUN_COOKIE = "Barometric_First_Run";
	private static final String USER_ID_COOKIE = "Barometric_User_ID";
	private static final String REFERRER_COOKIE = "Barometric_Referrer";
	private static final String CID_COOKIE = "Barometric_CID";
	
	private boolean ADTerror = false;
	private String ADTaction = "install";
	private int ADT_PROPERTY_ID = 0;
	private boolean ADT_CLICKID = false;
	private boolean ADT_PING_EVERYTIME = false;
	
	private String android_id = null;
	
	//To be sent to server
	private String aaid = "";
	private String referrer = "";
	private String cid = "";
	private String userID = "";
	private String androidOSV = "";
	private String revenue = "";
	private boolean isLAT = false;
	
    /**
     * Static nested class. It stores the referrer and cid in the shared preferences, which the
     * tracking URL reads later.
     */
    public static class ReferrerReceiver extends BroadcastReceiver 
    {
      	public ReferrerReceiver() 
     	{
        	Log.i(null,"ReferrerReceiver.ReferrerReceiver()");
      	}
    
      	@Override
      	public void onReceive(Context context, Intent intent) 
      	{
       		Log.i(null,"ReferrerReceiver.onReceive(Context, Intent)");
        
        	if(intent != null) 
        	{
          		try
          		{
            		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) 
            		{
              			String referrer_string = intent.getStringExtra("referrer");
              
              			if (referrer_string != null) 
              			{
                			context.getSharedPreferences(TAG, 0).edit().putString(REFERRER_COOKIE, referrer_string).commit();
               
                			// The referrer is decoded before splitting, so encoded '&' and '='
                			// separate the parameters. The stored cid is removed if there is no cid
                			// parameter.
                			String referrer_string_decode = URLDecoder.decode(referrer_string, "UTF-8");
                			Map<String,String> params = getQueryMap(referrer_string_decode);
                			context.getSharedPreferences(TAG, 0).edit().putString(CID_COOKIE, params.get("cid")).commit();

                			Log.i(null,"ReferrerReceiver.onReceive(Context, Intent)\nRaw referrer: " + referrer_string + "\nReferrer: " + referrer_string);
              			}
          			}            
        		}
        		catch(Exception e) 
        		{
          			Log.i(null,e.toString());
          		}
        	}
      	}
      
      	/**
      	 * Example: "cid=7&src=x" gives {cid=7, src=x}. If a name repeats, the later value replaces
      	 * the earlier one.
      	 */
      	public Map<String, String> getQueryMap(String queryString) 
      	{
    		String[] params = queryString.split("&");
    		Map<String, String> map = new HashMap<String, String>();

    		for (String param:params) 
    		{
        		String name = param.split("=")[0];
        		String value = param.split("=")[1];
        		map.put(name, value);
    		}
    	
    		return map;
      	}
     }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		/**
			Reads the settings from assets/barometric.properties. If the file
			can't be found or read, an error is written to the log.
		*/
		Properties prop = new Properties();
		AssetManager am = getResources().getAssets();
		
		// If the file can't be read, ADT_PROPERTY_ID stays 0 and no event is sent.
		try {
			prop.load(am.open("barometric.properties"));
			setPropertyID(Integer.parseInt(prop.getProperty("property_id")));
			useClickID(Boolean.parseBoolean(prop.getProperty("use_click_id")));
			pingEverytime(Boolean.parseBoolean(prop.getProperty("ping_everytime")));
		} catch (FileNotFoundException e) {
			Log.e(TAG,"[x] `barometric.properties` file not `/assets` folder");
		} catch (IOException e) {
			Log.e(TAG,"[x] `barometric.properties` file i/o problem");
		} catch (NumberFormatException e) {
			Log.e(TAG,"[x] `property_id` missing or not a number in barometric.properties");
		}

		/**
			A property id was set; continuing 
		*/
		if(ADT_PROPERTY_ID != 0) {		
			// Without an "action" extra the event is an install.
			if(getIntent().hasExtra("action")){
				setADTaction(getIntent().getExtras().getString("action"));
			} else {
				setADTaction("install");
			}

			if(getIntent().hasExtra("revenue")){
				revenue = getIntent().getExtras().getString("revenue");
			}

			chkDeviceVerAndNotify(getADTaction());
		} else {
			Log.e(TAG,"[x] Invalid `campaign_id` in barometric.properties");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This activity has no UI and closes as soon as it resumes. The reporting started in
		// onCreate runs in background tasks.
		finish();
	}
	
	/**
		Sends the given event to Barometric. A repeated install is skipped,
		or reported as a reopen when ping_everytime is set.
	*/
	public void notify(String actionType) {
		setADTaction(actionType);
		
		SharedPreferences settingsDetectFirstRun = this.getSharedPreferences(TAG, 0);
		
		// The first run flag defaults to true, so a missing preference counts as a first run. A
		// repeated install is either dropped or sent as a reopen.
		if(settingsDetectFirstRun.getBoolean(FIRST_RUN_COOKIE, true) == false && "install".equals(getADTaction())) {
			Log.d(TAG, "[*] Not the first time this app was run...");
			if(ADT_PING_EVERYTIME == true) {
				Log.i(TAG, " Notifing Barometric of a reopen");
				setADTaction("reopen");
				chkDeviceVerAndNotify("reopen");
			}
		} else {
			Log.d(TAG, "[-] Grabbing device information...");
			
			android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Log.i(TAG, " ANDROID_ID Found: " + android_id);
			
			// A null ANDROID_ID becomes "" so the URL does not carry the text "null".
			if(android_id == null) {
				android_id = "";
			}
			
			// This must run after the advertising id was fetched, because the id is stored as the
			// user id. Once stored, it is reused on later runs.
			setUserID();
			
			referrer = settingsDetectFirstRun.getString(REFERRER_COOKIE, "");
			cid = settingsDetectFirstRun.getString(CID_COOKIE, "");
			
			//Preformat Barometric's endpoint string
			Log.d(TAG, "[-] Notifying Barometric...");

			String ADT_URL = "http://trkn.us/app/?ppt=" + ADT_PROPERTY_ID + "&os=android&osv="+androidOSV+"&idfa=" + aaid +"&deviceid=" + android_id + "&event=" + getADTaction() + "&cid="+cid+"&gplayref="+referrer + "&userid="+userID + "&rev="+revenue;
			
			/**
				With use_click_id set, an install is not pinged here and only
				the first run flag is set. Otherwise the URL is pinged silently.
			*/
			
			if(ADT_CLICKID && "install".equals(getADTaction())) {		
				// With use_click_id set, an install sends no request here. The first run flag is
				// set as if the ping had succeeded.
				Log.i(TAG, " Web ping requested: " + ADT_URL);
				setADTerror(false);
				setFirstRunFlag(isADTerror());
			} else {
				Log.i(TAG, " Silent ping requested");
				
				try {
					//Convert the HTTP URL into the a URL Object so we can perform a GET request
					URL url = new URL(ADT_URL);
					// The request runs off the main thread. SilentPing records its outcome in the
					// first run flag.
					new SilentPing().execute(url);
				} catch (MalformedURLException e) {
					Log.e(TAG, " Silent ping failed");
					setADTerror(true);
					setFirstRunFlag(isADTerror());
				}
			}
		}
	}
	
	/**
	 * From API 19, the advertising id is fetched first, and notify runs afterwards in
	 * onPostExecute. Below 19, aaid stays "".
	 */
	public void chkDeviceVerAndNotify(String actionType){
		androidOSV = android.os.Build.VERSION.RELEASE;
		
		if(android.os.Build.VERSION.SDK_INT>=19){
			Log.d(TAG, "Build.VERSION.RELEASE is 4.4.X or greater");
			
			//execute grab AAID job
			new GetAaid().execute();
		}else{		
			notify(actionType);
		}
	}
	
	/**
		Flags the current Android install as not being the first time the app has been run.
	*/
	public void setFirstRunFlag(Boolean tf) {
		// Only install events change the flag. Once it is written as false, nothing in this class
		// sets it back.
		SharedPreferences settingsDetectFirstRun = this.getSharedPreferences(TAG, 0);
		
		if ("install".equals(getADTaction())) {
			if(ADTerror != true) {
				SharedPreferences.Editor editor = settingsDetectFirstRun.edit();
				editor.putBoolean(FIRST_RUN_COOKIE, false);
				editor.commit();
				Log.i(TAG, " First time run flag set [" + FIRST_RUN_COOKIE + "]");
			} else {
				Log.w(TAG, " Error; First time run flag not set [" + FIRST_RUN_COOKIE + "]");
			}
		}		
	}
	
	/**
		Stores the advertising id as this user's id in the SharedPreferences, if none is stored yet
	*/
	public void setUserID() {
		// Only the first stored id is kept. Later calls leave it unchanged.
		SharedPreferences settingsSetUserID = this.getSharedPreferences(TAG, 0);
		
		//If there is no user ID in user defaults, set the user ID
		if(!userIDExists()) {
			SharedPreferences.Editor editor = settingsSetUserID.edit();
			editor.putString(USER_ID_COOKIE, aaid);
			editor.commit();
			
			//display progress to viewer	
			userIDExists();
			// The userIDExists call above reloads userID, so this logs the stored value.
			Log.i(TAG, " User_ID set as: " + userID);
		}
	}
	
	/**
	 * Side effect: loads the stored id into userID. A stored "" counts as no id.
	 */
	public boolean userIDExists() {
		Boolean hasID = false;
		
		//If there is an existing User_ID, we won't generate a new one
		try {
			SharedPreferences settingsSetUserID = this.getSharedPreferences(TAG, 0);
			userID = settingsSetUserID.getString(USER_ID_COOKIE, "");
		
			if(!"".equals(userID)) {
				hasID = true;
				Log.i(TAG, " User_ID exists: " + userID);
			}
		} catch(Exception e) {
			Log.w(TAG, " User_ID is not set");
		}
		
		return hasID;
	}
	
	public boolean isADTerror() {
		return ADTerror;
	}
	
	public void setADTerror(boolean error) {
		ADTerror = error;
	}
	
	public String getADTaction() {
		return ADTaction;
	}

	public void setADTaction(String action) {
		ADTaction = action;
	}
	
	public void setPropertyID(int ID) {
		ADT_PROPERTY_ID = ID;
	}
	
	public void useClickID(boolean CLICK_ID){
		ADT_CLICKID = CLICK_ID;
	}
	
	public void pingEverytime(boolean PING_EVERY_TIME_ID){
		ADT_PING_EVERYTIME = PING_EVERY_TIME_ID;
	}
	
	/**
	 * Fetches the advertising id and limit-ad-tracking flag off the main thread. On failure, aaid
	 * keeps its previous value and notify still runs.
	 */
	private class GetAaid extends AsyncTask<String, Void,String>{
        private AdvertisingIdClient.Info adInfo;
        
        @Override
        protected String doInBackground(String... params){   
        	try{          	
	            Log.d(TAG, "Retrieving the advertising id for Android Device");
	            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getBaseContext());
	            aaid = adInfo.getId();
	            isLAT = adInfo.isLimitAdTrackingEnabled();
            
	            Log.d(TAG, "aaid = " + aaid);
	            Log.d(TAG, "limit ad tracking is " + isLAT);
        	}catch(Exception e){
        		Log.e(TAG, e.toString());
            }             
        	
            return(null);
        }

        @Override
        protected void onPostExecute(String res){
        	Log.d(TAG, "aaid set");
        	
			// Runs on the main thread once the id fetch has finished, whether or not it succeeded.
			Barometric.this.notify(getADTaction());
        }
    }

	/** Sends a silent notification (HTTP ping via GET) to Barometric and
		records the outcome in the first run flag.
	*/
	private class SilentPing extends AsyncTask<URL, Void, Boolean> {

		@Override
		protected Boolean doInBackground(URL... url) {
	        // Only HTTP 200 counts as success. Other codes, timeouts and I/O errors leave the
	        // first run flag set, so the next launch reports an install again.
	        HttpURLConnection urlConnection = null;
	        
	        int httpCode = 0;
			
			try {
				System.out.println("do in background");
				Log.d(TAG, "[-] Silent ping instantiated");
				Log.i(TAG, " URL: " + url[0]);
				
				urlConnection = (HttpURLConnection)url[0].openConnection();
				// 5000 ms limit for connecting, and another 5000 ms for reading.
				urlConnection.setConnectTimeout(5000);
				urlConnection.setReadTimeout(5000);
				
				httpCode = urlConnection.getResponseCode();
				if(httpCode == HttpURLConnection.HTTP_OK) {
					Log.i(TAG, " Silent Ping Success");
					setADTerror(false);
					setFirstRunFlag(isADTerror());
		    		
					return true;
				} else {
					Log.w(TAG, " Silent Ping Failed; HTTP Response code: " + httpCode);
					setADTerror(true);
					setFirstRunFlag(isADTerror());
					
					return false;
				}
			} catch (SocketTimeoutException e) {
				Log.w(TAG, " Silent Ping Failed; Socket timeout");
				setADTerror(true);
				setFirstRunFlag(isADTerror());
				
				return false;
			} catch (IOException e) {
				Log.w(TAG, " Silent Ping Failed; I/O exception");
				setADTerror(true);
				setFirstRunFlag(isADTerror());

				return false;
			}
		}
	}
}
