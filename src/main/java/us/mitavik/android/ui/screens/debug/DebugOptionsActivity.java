/*
 * Builds a debug screen that writes runtime overrides into the DebugOverrideData singleton: a
 * build target picked from a fixed list, and a latitude and longitude typed by hand or found by
 * address search. onCreate binds the views and attaches every listener; edits, list taps, the
 * clear button and search results all write straight to the singleton's fields. onSearch runs the
 * Android Geocoder in a background task and, when it throws an IOException whose message is
 * "service not available", falls back to getLocationInfo and then getGeoPoint. The background work
 * hands its result to the UI thread in a SearchData. A separate background task registers with
 * Google Cloud Messaging, then shows the returned text and copies it to the clipboard.
 */
package us.mitavik.android.ui.screens.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.appengine.api.search.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.sharewire.Nycdot.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.android.config.Configuration;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.adapters.DebugArrayAdapter;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.base.DebugOverrideData;

/**
 * Tool used to override settings, such as GPS location, used in the app.
 *
 */
public class DebugOptionsActivity extends BaseHeaderActivity
{
    /** UI elements: */
    private TextView        currentTargetTextView                   = null;
    private ListView        targetListView                          = null;
    private EditText        latitudeEditText                        = null;
    private EditText        longitudeEditText                       = null;
    private EditText        searchEditText                          = null;
    private ImageView       searchButton                            = null;
    private Button          removeGPSOverrideButton                 = null;
    private Button          gcmRegisterButton                       = null;
    private TextView        gcmRegistrationIdTextView               = null;
    private TextView        gcmNotificationTextView                 = null;
    /**
     * gcm is created on the first registration and reused by later ones; regid keeps the text of
     * the last successful registration.
     */
    private GoogleCloudMessaging    gcm;
    private String                  regid;

    /*
     * User-selectable targets/stages:
     */
    private ArrayList<String>   targets                     = new ArrayList<String>(
                                                                    Arrays.asList("QAInternal", "QA", "Staging", "ProductionDebug", "Production")
                                                            );

    /*
     * Adapter for the list of build targets:
     */
    private DebugArrayAdapter   adapter             = null;

    /**
     * Fallback for the Android Geocoder: queries the Google geocoding web API directly.
     * @param address   URL-encoded address to look up.
     * @return          The parsed response, or an empty object if it could not be parsed.
     */
    private static JSONObject getLocationInfo( String address )
    {
        // The address is appended unchanged, so the caller must URL-encode it, as onSearch does
        // with URLEncoder; a raw space or ampersand would split the query string.
        HttpGet             httpGet         = new HttpGet( "http://maps.google.com/maps/api/geocode/json?address=" + address + "&ka&sensor=false");
        HttpClient          httpClient      = new DefaultHttpClient();
        StringBuilder       stringBuilder   = new StringBuilder();

        // On a protocol or I/O failure the exception is swallowed and only the characters read
        // before it stay in stringBuilder, possibly none.
        try
        {
            HttpResponse    response    = httpClient.execute( httpGet );
            HttpEntity      entity      = response.getEntity();
            InputStream     stream      = entity.getContent();
            int             b           = 0;

            // Reads one byte at a time and casts each to a char, so each byte becomes exactly one
            // character; the loop stops when read returns -1 at the end of the stream.
            while( ( b = stream.read() ) != -1 )
            {
                stringBuilder.append( ( char ) b );
            }
        }
        catch( ClientProtocolException e )
        {
        }
        catch( IOException e )
        {
        }

        // Starting with an empty object means a parse failure still returns a non-null value, and
        // getGeoPoint then finds no "results" key and yields 0, 0.
        JSONObject          jsonObject      = new JSONObject();

        try
        {
            jsonObject  =   new JSONObject( stringBuilder.toString() );
        }
        catch( JSONException e )
        {
            // A body that is not valid JSON is only logged here, and the empty object created
            // above is returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Extracts the first result's coordinates from a geocoding response.
     * @param returnedAddress   Response returned by getLocationInfo.
     * @return                  Coordinates in degrees (0, 0 if none were found).
     */

    private static GeoPoint getGeoPoint( JSONObject returnedAddress )
    {
        // Both coordinates start at 0 and keep that value when the JSONException below skips their
        // assignment, so a response without a usable first result gives the pair 0, 0.
        Double  lon     = new Double( 0 );
        Double  lat     = new Double( 0 );

        try
        {
            // For a body such as {"results":[{"geometry":{"location":{"lat":40.7,"lng":-74.0}}}]}
            // this gives lon -74.0 and then lat 40.7; an empty results array makes
            // getJSONObject(0) throw, which is caught below.
            lon =   ((JSONArray)returnedAddress.get( "results" ) )
                        .getJSONObject( 0 )
                        .getJSONObject( "geometry" )
                        .getJSONObject( "location" )
                        .getDouble( "lng" );

            // Walks the same path a second time to read the latitude.
            lat =   ((JSONArray)returnedAddress.get( "results" ) )
                        .getJSONObject( 0 )
                        .getJSONObject( "geometry" )
                        .getJSONObject( "location" )
                        .getDouble( "lat" );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }

        // The point is built in degrees, for example 40.7128 and -74.0060, which the search
        // library checks against the valid latitude and longitude ranges.
        return new GeoPoint( lat, lon );
    }

    /**
     *
     * @param notificationText   The notification text to show.
     */
    public void updateNotification( String notificationText )
    {
        // The text goes to the registration-id view, so a later registration result replaces it.
        gcmRegistrationIdTextView.setText( notificationText );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // set up actionbar:
        setHeaderTitle( getString( R.string.debug_options_activity_internal_configuration ) );
        setHeaderIcon(  R.drawable.icon_beaker_white );

        /*
         * Init UI stuff:
         */
        setContentView( R.layout.debug_options );

        // get references to static UI stuff:
        currentTargetTextView           =   ( TextView ) findViewById( R.id.debug_options_current_target_textview );
        targetListView                  =   ( ListView ) findViewById( R.id.debug_options_target_listview );
        latitudeEditText                =   ( EditText ) findViewById( R.id.debug_options_latitude_override_edittext );
        longitudeEditText               =   ( EditText ) findViewById( R.id.debug_options_longitude_override_edittext );
        searchEditText                  =   ( EditText ) findViewById( R.id.debug_options_location_search_edittext );
        searchButton                    =   ( ImageView ) findViewById( R.id.debug_options_location_search_imageview );
        removeGPSOverrideButton         =   ( Button ) findViewById( R.id.debug_options_remove_gps_override_button );
        gcmRegisterButton               =   ( Button ) findViewById( R.id.debug_options_register_gcm_button );
        gcmRegistrationIdTextView       =   ( TextView ) findViewById( R.id.debug_options_register_gcm_registration_id_textview );
        gcmNotificationTextView         =   ( TextView ) findViewById( R.id.debug_options_gcm_notification_textview );

        // Lets the user select and copy whatever text this view shows, registration id or
        // notification.
        gcmRegistrationIdTextView.setTextIsSelectable( true );

        // Get notification (if any):
        if ( getIntent().hasExtra( "NOTIFICATION" ) )
        {
            // A launching intent may carry text under the "NOTIFICATION" extra; it is shown only
            // when that key is present.
            updateNotification( getIntent().getStringExtra( "NOTIFICATION"  ) );
        }

        // set up Search button:
        searchButton.setOnClickListener( new View.OnClickListener()
                                         {
                                             @Override
                                             public void onClick( View v )
                                             {
                                                 // An empty box shows a dialog instead of starting a
                                                 // lookup, so onSearch is only ever started with at
                                                 // least one character.
                                                 if  ( searchEditText.getText().length() > 0 )
                                                     onSearch();
                                                 else
                                                     OKDialog.show( DebugOptionsActivity.this, "nope", "Type something in the search box, mate." );
                                             }
                                         }
        );

        // set up Remove Location Override button:
        removeGPSOverrideButton.setOnClickListener( new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick( View v )
                                                        {
                                                            // Clearing both boxes and writing 0.0 to both
                                                            // overrides leaves the same state as submitting the
                                                            // empty boxes through the editor listeners below.
                                                            latitudeEditText.setText( "" );
                                                            longitudeEditText.setText( "" );

                                                            // reset latitude/longitude overrides:
                                                            DebugOverrideData debugOverrideData                 =   DebugOverrideData.getInstance();
                                                            debugOverrideData.longitudeOverride                 =   0.0;
                                                            debugOverrideData.latitudeOverride                  =   0.0;
                                                        }
                                                    }
        );

        // set up GCM registration button:
        gcmRegisterButton.setOnClickListener( new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            // Registration runs off the UI thread; the result
                                                            // appears through registerInBackground's
                                                            // onPostExecute.
                                                            registerInBackground();
                                                        }
                                                    }
        );

        // get last known location of user (if any) so we can show it as a hint:
        Location    lastKnownLocation       =   UITools.getLastKnownLocation( this );

        // update text hints with last known location:
        if ( lastKnownLocation != null )
        {
            // Last known coordinates fill only the hints, not the text, so leaving the boxes
            // untouched sets no override.
            latitudeEditText.setHint( ""    +   lastKnownLocation.getLatitude() );
            longitudeEditText.setHint(""    +   lastKnownLocation.getLongitude() );
        }

        // get current target:
        String      currentTarget       =   Configuration.getInstance().getBuildTarget().toString();

        // get current target index:
        int         currentIndex        =   0;

        // Case-insensitive linear search for the configured target, so "staging" matches "Staging"
        // at index 2; when nothing matches, currentIndex ends at targets.size(), 5 for this list,
        // one past the last row.
        while   ( currentIndex < targets.size() && ( ! targets.get( currentIndex ).equalsIgnoreCase( currentTarget ) ) )
        {
            currentIndex++;
        }

        // init array adapter:
        adapter     =   new DebugArrayAdapter( this, targets );

        // set current index:
        adapter.setSelectedIndex( currentIndex );

        // set UI listview with an adapter which contains a list of build targets:
        targetListView.setAdapter( adapter );

        // A tap records the choice in three places: the adapter's checkmark, the label and the
        // buildTargetOverride field.
        targetListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
                                               {
                                                   @Override
                                                   public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                                                   {
                                                       // update checkmark onscreen:
                                                       adapter.setSelectedIndex( position );

                                                       // Setting the same adapter again makes the list
                                                       // rebuild its rows, so the checkmark moves to the
                                                       // tapped row.
                                                       targetListView.setAdapter( adapter );

                                                       // update current target label:
                                                       currentTargetTextView.setText( "(Current target is: " +   targets.get( position ) + ")" );

                                                       // override build target at runtime:
                                                       DebugOverrideData.getInstance().buildTargetOverride = targets.get( position );
                                                   }
                                               }
        );

        /*
         * Add callbacks to latitude and longitude textboxes when user submits text:
         */
        latitudeEditText.setOnEditorActionListener( new TextView.OnEditorActionListener()
                                                    {
                                                        @Override
                                                        public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
                                                        {
                                                            // An empty box on submit resets the latitude
                                                            // override to 0.0, while text such as "40.7128" is
                                                            // parsed and stored.
                                                            if  ( latitudeEditText.getText().length() == 0 )
                                                            {
                                                                DebugOverrideData.getInstance().latitudeOverride = 0.0;
                                                            }
                                                            else
                                                            {
                                                                try
                                                                {
                                                                    DebugOverrideData.getInstance().latitudeOverride = Double.parseDouble( latitudeEditText.getText().toString() );
                                                                }
                                                                catch( NumberFormatException e )
                                                                {
                                                                    // not a number; keep the previous override:
                                                                    Toast.makeText( DebugOptionsActivity.this, "Invalid latitude", Toast.LENGTH_SHORT ).show();
                                                                }
                                                            }

                                                            // Returning false leaves the action unconsumed, so
                                                            // the keyboard's default handling for it still runs.
                                                            return false;
                                                        }
                                                    }
        );

        /*
         * Add callbacks to latitude and longitude textboxes when user submits text:
         */
        longitudeEditText.setOnEditorActionListener(
                new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
                    {
                        // Follows the latitude rules: an empty box gives 0.0, a number such as
                        // "-74.006" replaces the override, and text that will not parse keeps the
                        // old value.
                        if (longitudeEditText.getText().length() == 0)
                        {
                            DebugOverrideData.getInstance().longitudeOverride = 0.0;
                        }
                        else
                        {
                            try
                            {
                                DebugOverrideData.getInstance().longitudeOverride = Double.parseDouble(longitudeEditText.getText().toString());
                            }
                            catch( NumberFormatException e )
                            {
                                // not a number; keep the previous override:
                                Toast.makeText( DebugOptionsActivity.this, "Invalid longitude", Toast.LENGTH_SHORT ).show();
                            }
                        }

                        // Leaves the editor action to its default handling, as in the latitude
                        // listener.
                        return false;
                    }
                }
        );

        // update label with current target:
        currentTargetTextView.setText( "(Current target is: " + currentTarget + ")" );
    }

    /**
     * Asynchronously register for a notification key, then copy to system clipboard.
     */
    private void registerInBackground()
    {
        // doInBackground reads and writes the activity fields gcm and regid off the UI thread,
        // while onPostExecute touches views on the UI thread.
        new AsyncTask<Void,Void,String>()
        {
            @Override
            protected String doInBackground( Void... params )
            {
                String  msg="";

                try
                {
                    // The instance is looked up only once and kept in gcm for later taps.
                    if ( gcm == null )
                    {
                        gcm   =   GoogleCloudMessaging.getInstance( DebugOptionsActivity.this );
                    }

                    // register blocks until the service replies, which is why it runs in
                    // doInBackground; its returned id becomes the message shown and copied.
                    regid   =   gcm.register( "YOUR_GCM_SENDER_ID" );

                    msg     =   regid;
                }
                catch (IOException ex)
                {
                    // On failure the message begins with "Error :" and this text, not an id, is
                    // what onPostExecute displays.
                    msg=    "Error :" + ex.getMessage();
                }

                return msg;
            }

            @Override
            protected void onPostExecute( String msg )
            {
                // update registration results text:
                gcmRegistrationIdTextView.setText( msg );

                // copy registration id to clipboard:
                ClipboardManager    clipboard   =   ( ClipboardManager ) getSystemService( Context.CLIPBOARD_SERVICE );
                // The clip is labelled registration_id but holds whatever doInBackground returned,
                // the error text included.
                ClipData            clip        =   ClipData.newPlainText( "registration_id", msg );

                clipboard.setPrimaryClip( clip );

                // show toast stating registration id was copied to clipboard:
                Toast.makeText( DebugOptionsActivity.this, "registration_id copied to clipboard", Toast.LENGTH_SHORT ).show();
            }

        }.execute( null, null, null );
    }

    /**
     * Do a location search using the Android Geocoder.
     */
    private void onSearch()
    {
        /*
         * Run the lookup in the background to keep the UI thread free:
         */

        new AsyncTask<String, Void, SearchData>()
        {
            @Override
            protected SearchData doInBackground( String... args )
            {
                // init return data structure:
                SearchData  searchData  =   new SearchData( DebugOptionsActivity.this );

                // The single argument is the search box text passed to execute, which the Search
                // button handler has checked is not empty.
                final String  address   =   args[ 0 ];

                try
                {
                    // resolve the address:
                    Geocoder                geocoder    =   new Geocoder( DebugOptionsActivity.this, Locale.getDefault() );
                    // At most one match is requested, so only addresses.get(0) is read below.
                    List<Address>           addresses   =   geocoder.getFromLocationName( address, 1 );

                    // check for response:
                    if  ( addresses.size() > 0 )
                    {
                        // get properties:
                        searchData.latitude             =   addresses.get( 0 ).getLatitude();
                        searchData.longitude            =   addresses.get( 0 ).getLongitude();
                    }
                    else
                    {
                        // nothing matched:
                        searchData.success              =   false;
                    }
                }
                catch   ( IOException e )
                {
                    // use workaround if available:
                    boolean serviceNotAvailable = e.getMessage().equalsIgnoreCase("service not available");

                    // Only an IOException whose message equals "service not available", ignoring
                    // case, tries the web fallback; any other I/O error goes straight to the
                    // failure marking below.
                    if ( serviceNotAvailable )
                    {
                        L.spam("Geocoder done goofed.  Trying workaround URL method.");

                        // Encoding turns "Times Square" into "Times+Square" before it is added to
                        // the query string.
                        JSONObject jSONObject = getLocationInfo(URLEncoder.encode(address));

                        if ( jSONObject != null )
                        {
                            GeoPoint geoPoint = getGeoPoint(jSONObject);

                            if ( geoPoint != null )
                            {
                                // The pair 0, 0 is what getGeoPoint returns when it could not read
                                // a location, so it is treated as a failure and any other pair is
                                // accepted.
                                if ( geoPoint.getLatitude() != 0.0 ||  geoPoint.getLongitude() != 0.0 )
                                {
                                    // save lat/lon:
                                    searchData.latitude     = geoPoint.getLatitude();
                                    // getGeoPoint already returns degrees, so the values are
                                    // used as they are, for example 40.7128.
                                    searchData.longitude    = geoPoint.getLongitude();

                                    L.spam("Workaround success!  Obtained coords: " + searchData.latitude + ", " + searchData.longitude);

                                    // Returning here skips both the failure marking and the
                                    // Geocoder log line below.
                                    return  searchData;
                                }
                                else
                                {
                                    L.spam("Workaround failure =(");
                                }
                            }
                        }
                    }

                    // Reached when the fallback is not tried or finds no usable coordinates.
                    L.err("Search failed: " + e.getMessage());

                    // mark search as failed:
                    searchData.success  =   false;
                }

                L.spam("Geocoder success!  Obtained coords: " + searchData.latitude + ", " + searchData.longitude);

                return  searchData;
            }

            @Override
            protected void onPostExecute( SearchData searchData )
            {
                // Runs on the UI thread, so this is where the edit boxes and override fields
                // change; on failure neither is touched and only the dialog appears.
                if  ( searchData.success )
                {
                    // update Editboxes:
                    latitudeEditText.setText( "" + searchData.latitude );
                    longitudeEditText.setText( "" + searchData.longitude );

                    // set the app's override values:
                    DebugOverrideData useForOverride    =   DebugOverrideData.getInstance();

                    // Unlike the editor listeners, a search result sets both overrides together
                    // from one match.
                    useForOverride.latitudeOverride     =   searchData.latitude;
                    useForOverride.longitudeOverride    =   searchData.longitude;
                }
                else
                {
                    // show error message:
                    OKDialog.show( DebugOptionsActivity.this, "search_failed_dialog", "Could not find any location matching that description (or maybe the location services couldn't be reached).  Please try again." );
                }
            }
        }

        .execute( searchEditText.getText().toString() );
    }
}
