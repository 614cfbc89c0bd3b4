/*
 * Shows parking zones as pins on a clustered Google map and lets the user search an address, pick
 * a zone, then navigate to it or start parking there. onResume rebuilds the map fragment each
 * time, and startMap, once handed the map, wires the map listeners, registers for location
 * broadcasts and runs updateMap and the first loadPins. Camera changes feed onScrollTimerTick,
 * which reloads pins through loadPins when the view has moved; results are merged by
 * mergeDisplayZones and drawn by handlePins. All screen state lives in data, a
 * ZoneMapTabInstanceState, and updateControls must run after any change to it so the views follow.
 * Parking runs onParkButtonPressed, then a zone lookup, a session start, getUserDefaultVehicle and
 * finally proceedWithParking.
 */
package us.mitavik.android.ui.screens.tabs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.appengine.api.search.GeoPoint;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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

import pl.mg6.android.maps.extensions.Circle;
import pl.mg6.android.maps.extensions.ClusterOptions;
import pl.mg6.android.maps.extensions.ClusterOptionsProvider;
import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.CurrentLocationProvider;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.TwoStateButton;
import us.mitavik.android.ui.dialogs.HelpDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.android.ui.screens.general.AmanoActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.help.HelpTutorialFragment;
import us.mitavik.android.ui.screens.settings.ConfirmParkingActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone.GetParkingZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.search.zones.GetLocationMapperSearchConversation;
import us.mitavik.api.rest.data.LocationMapperResult;
import us.mitavik.api.rest.data.Vehicle;

public class ZoneMapTab extends BaseTab {


    /**
     * A center in degrees and a radius in meters covering the area whose pins were last requested;
     * onScrollTimerTick compares the current view's circle against the stored one to decide
     * whether to reload.
     */
    private class BoundingCircle {
        public float latitude, longitude, radius;

        /**
         * True when otherCircle lies wholly inside this one, that is center distance plus its
         * radius is at most this radius. Example: this radius 1000 m, other 300 m away with radius
         * 600 m gives 900, so true; with radius 800 m it gives 1100, so false.
         */
        public boolean fullyContains(BoundingCircle otherCircle) {
            // Get distance between the two circle's centers:

            float distance;

            Location position1 = new Location("A");
            position1.setLatitude(latitude);
            position1.setLongitude(longitude);

            Location position2 = new Location("B");
            position2.setLatitude(otherCircle.latitude);
            position2.setLongitude(otherCircle.longitude);

            // distanceTo gives meters, the same unit as radius, so the two can be added and
            // compared directly.
            distance = position1.distanceTo(position2);

            // So... will position2 fully reside within position1?
            return (distance + otherCircle.radius > radius) == false;
        }


        // Pull the latitude, longitude, and radius from the map's current bounding box:
        public void loadFromMap() {
            // The camera target is the center of the visible map, and getMapRadiusInMeters
            // supplies half the larger screen side in meters, at least 100.
            latitude = (float) map.getCameraPosition().target.latitude;
            longitude = (float) map.getCameraPosition().target.longitude;
            // 0.000621371 converts meters to miles; a radius of 200000 m is about 124 miles, so it
            // is replaced by 160934.45 m, which is 100 miles.
            radius = getMapRadiusInMeters();

            // Make sure radius's aren't bigger than 100 miles:

            if (radius != 0 && (radius * 0.000621371f) > 100)
                radius = 160934.45f;
        }
    }

    /**
     * Preference key whose value defaults to true; onResume shows the tutorial while it is true
     * and then stores false.
     */
    public static String firstTimeUser = "ZoneMapTab_FirstTimeUser";
    /**
     * Set only after locationReceiver is registered in startMap and cleared after it is
     * unregistered in onPause, so onPause unregisters only a receiver that is actually registered.
     */
    private boolean isRegistered = false;

    /**
     * Holds every piece of screen state that updateControls and updateMap read; userLatitude and
     * userLongitude both 0 mean no known location.
     */
    public static class ZoneMapTabInstanceState extends BaseTab.InstanceState {
        public float userLatitude, userLongitude, userLocationAccuracy;
        public boolean searchBarVisible = false;
        public boolean mapPopupVisible = false;
        /**
         * While true, each location update animates the camera to the user; a user drag or a
         * successful search clears it and the location button sets it again.
         */
        public boolean trackingLocation = true;
        /**
         * Used both for the fragment options built in onResume and by updateMap, which also turns
         * traffic on only for the hybrid type.
         */
        public int mapType = GoogleMap.MAP_TYPE_NORMAL;
        /**
         * While false, the next updateMap does the one-time setup of camera, location source,
         * clustering and camera listener; onResume sets it back to false because it builds a new
         * map.
         */
        public boolean mapInitialized = false;
        /**
         * Zones from the last successful pin load, after merging; handlePins draws a marker for
         * each that has zone info.
         */
        public ArrayList<LocationMapperResult.Zone> displayZones = new ArrayList<LocationMapperResult.Zone>();
        /**
         * Set by tapping a marker's info window and cleared by a map tap, park or navigate; while
         * non-null the park and navigate buttons are shown.
         */
        private LocationMapperResult.Zone selectedZone = null;
    }

    /**
     * Replaced by a new fragment in every onResume and removed again in onPause.
     */
    private SupportMapFragment mapFragment = null;
    private RelativeLayout mapContainer = null;
    private RelativeLayout searchButtonContainerRelativeLayout = null;
    private LinearLayout searchButtonExpandedContainerLinearLayout = null;
    private LinearLayout settingsButtonContainerLinearLayout = null;
    private LinearLayout locationButtonContainerLinearLayout = null;
    private LinearLayout popupContainerLinearLayout = null;
    private LinearLayout zoneButtonsContainerLinearLayout = null;
    private Button parkButton = null;
    private Button navigateButton = null;
    private Button helpButton = null;
    private TwoStateButton standardMapTypeButton = null;
    private TwoStateButton hybridMapTypeButton = null;
    private TwoStateButton satelliteMapTypeButton = null;
    private View standardMapTypeButtonIndicator = null;
    private View hybridMapTypeButtonIndicator = null;
    private View satelliteMapTypeButtonIndicator = null;
    private EditText searchBarEditText = null;
    /**
     * Null until startMap is given the map; callers outside the map callbacks check it before
     * calling updateMap.
     */
    private GoogleMap map = null;
    private Marker locationMarker = null;
    private Circle locationCircle = null;
    private LinearLayout zoneMapLocation = null;
    private RelativeLayout zoneMapKey = null;
    private RelativeLayout zoneMapLocationArrow = null;
    private RelativeLayout zoneMapSearch = null;
    private RelativeLayout zoneMapTabTransparentLayout, zoneMapTabMapTypeLayout;


    // Used for approximating camera movements->map scrolling.  When our camera detach event fires too, we know the user moved the map.
    private boolean nextCameraChangeProgrammatic = false;
    /**
     * Camera center seen on the previous onScrollTimerTick; null until the first tick, which only
     * records a position and never loads pins.
     */
    private Location prevLocation = null;
    /**
     * Circle of the last pins reload; replaced only when a reload is started, unlike prevLocation
     * which changes on every tick.
     */
    private BoundingCircle previousCircle = null;
    /**
     * Guards loadPins so one request runs at a time; calls made while it is set are dropped, not
     * queued.
     */
    private boolean alreadyLoadingPins = false;
    /**
     * Its pending callbacks are all removed in onPause.
     */
    private Handler timerHandler = new Handler();

    private Tracker mTracker;


    private static final int SCAN_FOR_REFRESH_NEEDED_TIMER_INTERVAL = 2000;
    /**
     * Distance in meters, used both as the camera movement that triggers a reload and as the gap
     * below which mergeDisplayZones joins two zones with the same code.
     */
    private static final int SCAN_FOR_REFRESH_NEEDED_MINIMUM_REFRESH_DISTANCE = 50;


    /**
     * The first vehicle of the account as returned by getUserDefaultVehicle; when known, its id is
     * sent with the zone lookup in onParkButtonPressed.
     */
    private Vehicle defaultVehicle = null;


    private ZoneMapTabInstanceState data = null;

    /**
     * Markers currently drawn, rebuilt by handlePins; it is read there first to find which info
     * window was open.
     */
    private ArrayList<Marker> markers = new ArrayList<>();


    /**
     * Queries the web geocoding service for an address the caller has already URL-encoded and
     * returns the parsed reply. Network errors are swallowed, leaving the text empty, so parsing
     * fails and an empty JSONObject comes back; it is never null.
     */
    public static JSONObject getLocationInfo(String address) {

        HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" + address + "&ka&sensor=false");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Each byte read is appended as one char, one read call per byte, until the stream
            // reports -1 at its end.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        // Starts as an empty object so that a failed parse still returns something getGeoPoint can
        // read; with no results key it yields (0,0).
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Reads the first result's lat/lng in degrees. A missing key or an empty results array leaves
     * both at 0, so (0,0) is the failure value callers check for.
     */
    public static GeoPoint getGeoPoint(JSONObject jsonObject) {

        Double lon = new Double(0);
        Double lat = new Double(0);

        try {

            lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return new GeoPoint(lat, lon);
    }

    /**
     * Static root view from the latest onCreateView, so settingButton can reach the views without
     * an instance.
     */
    private static View mRootView;

    /**
     * Toggles the settings popup directly on the views: true hides the location and settings
     * buttons and shows the popup, false does the reverse. It does not change
     * data.mapPopupVisible, and mRootView must already be set by onCreateView.
     */
    public static void settingButton(boolean isClick) {

        if (isClick) {
            View location = mRootView.findViewById(R.id.tab_zone_map_location_button_container_linearlayout);
            location.setVisibility(View.INVISIBLE);
            View setting = mRootView.findViewById(R.id.tab_zone_map_settings_button_container_linearlayout);
            setting.setVisibility(View.INVISIBLE);
            View param = mRootView.findViewById(R.id.tab_zone_map_settings_popup_container_linearlayout);
            param.setVisibility(View.VISIBLE);

        } else {
            View location = mRootView.findViewById(R.id.tab_zone_map_location_button_container_linearlayout);
            location.setVisibility(View.VISIBLE);
            View setting = mRootView.findViewById(R.id.tab_zone_map_settings_button_container_linearlayout);
            setting.setVisibility(View.VISIBLE);
            View param = mRootView.findViewById(R.id.tab_zone_map_settings_popup_container_linearlayout);
            param.setVisibility(View.INVISIBLE);

        }

    }


    /**
     * Runs after onCreateView, reads data back from the base class's instanceState once super has
     * run, registers the handler for the no-maps dialog and syncs the views. The cast assumes the
     * tab container is a MainTabContainer.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
        data = (ZoneMapTabInstanceState) instanceState;

        // Handles the button of any dialog shown with tag no_maps_error_dialog, from onResume or
        // startMap, by switching to the first tab and dismissing it.
        new BaseDialog.OnButtonListener(getTabContainer(), "no_maps_error_dialog") {
            @Override
            public void onButton(Enum result) {
                ZoneMapTab.this.getTabContainer().switchTab(0);
                getDialog().dismiss();
            }
        };

        updateControls();

        ((MainTabContainer) getTabContainer()).showActiveSessionCount();


    }

    /**
     * Inflates the layout, creates fresh state, looks up every view and attaches listeners; each
     * button listener sends an analytics event, dispatches stored hits, sends a screen view and
     * then calls its handler method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The tracker comes from the application, which must be a BaseApplication; the screen view
        // is sent once per view creation.
        mTracker = ((BaseApplication) getActivity().getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // Each new view starts from default state: normal map type, tracking on, no zones, no
        // selection.
        data = new ZoneMapTabInstanceState();
        instanceState = data;

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.tab_zone_map, container, false);

        // Kept in the static field for settingButton; a later onCreateView replaces it.
        mRootView = rootView;


        mapContainer = (RelativeLayout) rootView.findViewById(R.id.tab_zone_map_map_container_relativelayout);
        searchButtonContainerRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.tab_zone_map_search_container_relativelayout);
        searchButtonExpandedContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_zone_map_search_expanded_container_linearlayout);
        settingsButtonContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_zone_map_settings_button_container_linearlayout);
        locationButtonContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_zone_map_location_button_container_linearlayout);
        popupContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_zone_map_settings_popup_container_linearlayout);
        zoneButtonsContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.tab_zone_map_zone_buttons_container_linearlayout);
        standardMapTypeButton = (TwoStateButton) rootView.findViewById(R.id.tab_zone_map_popup_map_type_standard_button);
        standardMapTypeButtonIndicator = (View) rootView.findViewById(R.id.tab_zone_map_popup_map_type_standard_button_indicator);
        hybridMapTypeButton = (TwoStateButton) rootView.findViewById(R.id.tab_zone_map_popup_map_type_hybrid_button);
        hybridMapTypeButtonIndicator = (View) rootView.findViewById(R.id.tab_zone_map_popup_map_type_hybrid_button_indicator);
        satelliteMapTypeButton = (TwoStateButton) rootView.findViewById(R.id.tab_zone_map_popup_map_type_satellite_button);
        satelliteMapTypeButtonIndicator = (View) rootView.findViewById(R.id.tab_zone_map_popup_map_type_satellite_button_indicator);
        parkButton = (Button) rootView.findViewById(R.id.tab_zone_map_zone_park_button);
        navigateButton = (Button) rootView.findViewById(R.id.tab_zone_map_zone_navigate_button);
        helpButton = (Button) rootView.findViewById(R.id.tab_zone_map_help_button);

        // These views are handed to the tutorial in showQuickTutorial so it can point at them;
        // zoneMapLocation is the same popup container as popupContainerLinearLayout.
        zoneMapLocation = (LinearLayout) rootView.findViewById(R.id.tab_zone_map_settings_popup_container_linearlayout);
        zoneMapKey = (RelativeLayout) rootView.findViewById(R.id.tab_zone_map_settings_button_imageview);
        zoneMapSearch = (RelativeLayout) rootView.findViewById(R.id.tab_zone_map_search_container_relativelayout);
        zoneMapLocationArrow = (RelativeLayout) rootView.findViewById(R.id.tab_zone_map_location_button_imageview);
        searchBarEditText = (EditText) rootView.findViewById(R.id.tab_zone_map_search_entry_edittext);
        zoneMapTabTransparentLayout = (RelativeLayout) rootView.findViewById(R.id.tab_zone_map_transparent_relativelayout);
        zoneMapTabMapTypeLayout = (RelativeLayout) rootView.findViewById(R.id.tab_zone_map_map_type_container_linearlayout);


        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Map Navigate Button Pressed")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics

                onNavigateButtonPressed();
            }
        });

        parkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Map Park Button Pressed")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics

                onParkButtonPressed();
            }
        });

        standardMapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Standard Map Type Button Pressed")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics
                onMapTypeButtonPressed(standardMapTypeButton);

            }
        });

        hybridMapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Hybrid Map Type Button Pressed")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics
                onMapTypeButtonPressed(hybridMapTypeButton);

            }
        });

        satelliteMapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Sattellite Map Type Button Pressed")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics
                onMapTypeButtonPressed(satelliteMapTypeButton);

            }
        });

        searchButtonContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Search Button Pressed")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics

                onSearchButtonPressed();

            }
        });

        searchButtonExpandedContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Search Button Expanded layout clicked")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics

                onSearchExpandedButtonPressed();

            }
        });

        settingsButtonContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On Settings Button clicked")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics
                onSettingsButtonPressed();

            }
        });

        locationButtonContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On Location Button clicked")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytics
                onLocationButtonPressed();

            }
        });

        // Only the keyboard's search action starts a search; returning false for other actions
        // leaves them to the default handling.
        searchBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    return true;
                }

                return false;
            }
        });

        // Tapping the open popup closes it again by clearing mapPopupVisible.
        popupContainerLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {



                onPopupContainerPressed();

            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Show dialog
                HelpDialog dialogFragment = new HelpDialog();
                dialogFragment.show(getActivity().getSupportFragmentManager(), "help");
            }
        });

        return rootView;

    }

    /**
     * Shows the tutorial once, drops any parking session left from before, loads vehicles and
     * builds a new map fragment from the saved map type and user position. Because the session is
     * aborted first, getUserDefaultVehicle finds no session here and only records defaultVehicle.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Help
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getTabContainer());
        final boolean isFirstTimeUser = prefs.getBoolean(firstTimeUser, true);

        if (isFirstTimeUser) {

            // Delayed by 500 ms so the tutorial runs after the views have been laid out; the flag
            // is written only after the tutorial is shown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showQuickTutorial();

                    // Don't show the tutorial again
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(firstTimeUser, false);
                    editor.commit();

                }
            }, 500);
        }

        // Clearing the session here keeps getUserDefaultVehicle's callback from calling
        // proceedWithParking with a session from an earlier visit.
        if (getTabContainer().getSession(ParkingSession.class) != null) {
            getTabContainer().abortSession(ParkingSession.class);
        }


        L.spam("ZoneMapTab.onResume called.");

        getUserDefaultVehicle();

        final FragmentManager fm = getTabContainer().getSupportFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentByTag("map");

        // Any fragment left under the tag map is removed before a new one is added, so only one
        // map fragment sits in the container.
        if (mapFragment != null) {
            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(mapFragment);
            fragmentTransaction.commit();
        }

        // The new fragment gets a new map, so the next updateMap must redo the first-time setup.
        data.mapInitialized = false;


        // Recreate map with options:

        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The camera starts at the stored user position with zoom 15; compass, zoom controls and
        // rotate gestures are off.
        mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().mapType(data.mapType).camera(CameraPosition.fromLatLngZoom(new LatLng(data.userLatitude, data.userLongitude), 15)).compassEnabled(false).zoomControlsEnabled(false).rotateGesturesEnabled(false));

        fragmentTransaction.add(R.id.tab_zone_map_map_container_relativelayout, mapFragment, "map");
        fragmentTransaction.commit();


        // Without Google Maps the error dialog is posted to run after onResume returns; its button
        // sends the user to the first tab through the listener set in onActivityCreated.
        if (UITools.isGoogleMapsInstalled(getTabContainer()) == false) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    OKDialog.show(getTabContainer(), "no_maps_error_dialog", getStringSafe(R.string.tab_zone_map_no_maps_error_dialog_title), getStringSafe(R.string.tab_zone_map_no_maps_error_dialog_message));
                    L.err("Google Maps ISN'T installed.");
                }
            });

        } else {
            mapFragment.getExtendedMap();
        }

    }

    /**
     * Stops location work and removes the map fragment; onResume builds a new one, so map state
     * does not carry over between resumes.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onPause() {
        super.onPause();

        L.spam("ZoneMapTab.onPause called.");

        timerHandler.removeCallbacksAndMessages(null);

        if (map != null) {
            // The my-location layer is turned off only when a map was delivered; map stays null
            // otherwise.
            map.setMyLocationEnabled(false);

        }

        try {
            L.spam("Unregistering GPS receiver.");

            // The empty catch also absorbs any exception from unregisterReceiver, so pausing
            // continues to the fragment removal.
            if (isRegistered) {
                getTabContainer().unregisterReceiver(locationReceiver);
                isRegistered = false;
            }

        } catch (Exception e) {
        }

        FragmentTransaction ft = getTabContainer().getSupportFragmentManager().beginTransaction();
        ft.remove(mapFragment);
        ft.commit();


    }

    /**
     * Sets every control's visibility and check state from data alone, so it can be called after
     * any state change, in any order.
     */
    public void updateControls() {

        if (data.searchBarVisible) {
            show(searchButtonExpandedContainerLinearLayout);
            hide(searchButtonContainerRelativeLayout);
        } else {
            show(searchButtonContainerRelativeLayout);
            hide(searchButtonExpandedContainerLinearLayout);
        }

        if (data.mapPopupVisible) {
            hide(locationButtonContainerLinearLayout);
            hide(settingsButtonContainerLinearLayout);
            show(popupContainerLinearLayout);
        } else {
            show(locationButtonContainerLinearLayout);
            show(settingsButtonContainerLinearLayout);
            hide(popupContainerLinearLayout);
        }

        if (data.selectedZone != null) {
            show(zoneButtonsContainerLinearLayout);
        } else {
            hide(zoneButtonsContainerLinearLayout);
        }

        // All three buttons are unchecked first so that exactly one ends up checked for the three
        // known map types.
        standardMapTypeButton.setChecked(false);
        satelliteMapTypeButton.setChecked(false);
        hybridMapTypeButton.setChecked(false);

        if (data.mapType == GoogleMap.MAP_TYPE_NORMAL) {
            standardMapTypeButton.setChecked(true);
            standardMapTypeButtonIndicator.setVisibility(View.VISIBLE);
            satelliteMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
            hybridMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
        }

        if (data.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            satelliteMapTypeButton.setChecked(true);
            satelliteMapTypeButtonIndicator.setVisibility(View.VISIBLE);
            hybridMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
            standardMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
        }

        if (data.mapType == GoogleMap.MAP_TYPE_HYBRID) {
            hybridMapTypeButton.setChecked(true);
            hybridMapTypeButtonIndicator.setVisibility(View.VISIBLE);
            standardMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
            satelliteMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first call after onResume does the one-time setup: camera position, location source,
     * clustering and camera listener. Later calls only follow the user when tracking is on. Every
     * call re-sets the marker click listener and applies a changed map type, so callers use it for
     * map type changes too.
     */
    public void updateMap() {
        if (data.mapInitialized == false) {
            data.mapInitialized = true;

            // A stored position of exactly (0,0) counts as no location, matching the zero values
            // startMap writes when there is no last known location.
            boolean userLocationAvailable = (data.userLatitude != 0 || data.userLongitude != 0);

            // Program won't show a location on their phone, so auto-default to centre of US until we get a better idea of where the user is:
            if (!userLocationAvailable) {
                Location centerUSLocation = UITools.getCenterUSLocation();
                data.userLatitude = (float) centerUSLocation.getLatitude();
                data.userLongitude = (float) centerUSLocation.getLongitude();
            }


            L.spam("Performing first-time map pan/zoom to " + data.userLatitude + ", " + data.userLongitude);

            // Marks the following camera move as made by the code so the listener does not switch
            // tracking off.
            nextCameraChangeProgrammatic = true;

            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(data.userLatitude, data.userLongitude)));

            // Zoom 10 shows a wide area around the fallback center; zoom 16 shows street level
            // around a known user position.
            if (!userLocationAvailable) {
                map.moveCamera(CameraUpdateFactory.zoomTo(10f));
            } else {
                map.moveCamera(CameraUpdateFactory.zoomTo(16f));
            }


            // Each fix from this provider stores the new position and accuracy and calls updateMap
            // again, which then takes the tracking branch because mapInitialized is already true.
            CurrentLocationProvider locationProvider = new CurrentLocationProvider(getTabContainer()) {
                @Override
                public void onLocationChanged(Location newLocation) {
                    super.onLocationChanged(newLocation);
                    data.userLatitude = (float) newLocation.getLatitude();
                    data.userLongitude = (float) newLocation.getLongitude();
                    data.userLocationAccuracy = newLocation.getAccuracy();

                    L.spam("LocationProvider update received... calling updateMap.");
                    updateMap();

                }
            };

            map.setLocationSource(locationProvider);


            // Nearby markers are grouped with a clusterSize of 40 and each group is drawn with the
            // multiple-pin icon.
            map.setClustering(new ClusteringSettings().clusterOptionsProvider(new ClusterOptionsProvider() {
                public ClusterOptions getClusterOptions(List<com.google.android.gms.maps.model.Marker> markers1) {
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_multiple_pin);
                    return new ClusterOptions().icon(icon);
                }
            }).clusterSize(40));

            // Fires on every camera move; moves not flagged by nextCameraChangeProgrammatic switch
            // tracking off, and every move runs the reload check in onScrollTimerTick.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                    if (nextCameraChangeProgrammatic) {
                        nextCameraChangeProgrammatic = false;
                    } else {
                        // Detach
                        if (data.trackingLocation) {
                            L.spam("User detached map camera from self.  No longer tracking user's position!");
                            data.trackingLocation = false;
                        }

                    }

                    onScrollTimerTick();
                }


            });


            // Turns on the location layer, which is fed by the provider set above, while the
            // built-in my-location button stays hidden because the layout has its own.
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        } else if (data.trackingLocation) {
            L.spam("Moving map camera to match user's new location: " + data.userLatitude + ", " + data.userLongitude);
            // The flag keeps this animated move from being taken as a user drag, so tracking stays
            // on.
            nextCameraChangeProgrammatic = true;
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(data.userLatitude, data.userLongitude)));
        } else {
            L.spam("New location update given, but not tracking the user's position, so not doing anything.");
        }

        // A marker tap centers on it, zooms in by two levels and opens its info window.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Map Marker Clicked")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytic
                if (marker != null) {
                    // Pan to location and zoom in by 2 zoom levels
                    CameraPosition currentCameraPosition = map.getCameraPosition();
                    float currentZoom = currentCameraPosition.zoom;

                    // Example: zoom 14 becomes 16; at zoom 20 with a max of 21 the result 22 is
                    // cut to 21.
                    float newZoom = currentZoom + 2.0f;

                    if (newZoom > map.getMaxZoomLevel()) {
                        newZoom = map.getMaxZoomLevel();
                    }

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), newZoom));
                    marker.showInfoWindow();
                } else {
                    return false;
                }

                // Returning true consumes the tap so the map does not also run its own default
                // marker handling; a null marker returns false and leaves it to the map.
                return true;

            }
        });

        // The type is set only when it differs; hybrid also shows traffic and every other type
        // turns traffic off.
        if (map.getMapType() != data.mapType) {
            map.setMapType(data.mapType);
            if (data.mapType == GoogleMap.MAP_TYPE_HYBRID) {
                map.setTrafficEnabled(true);
            } else {
                map.setTrafficEnabled(false);
            }
        }

    }


    /**
     * Stores the position from a location broadcast and refreshes the camera; updates that carry
     * no location data are ignored.
     */
    private void onLocationUpdate(LocationInfo info) {

        if (info.anyLocationDataReceived()) {
            L.warn("Location received: " + info.lastLat + ", " + info.lastLong);
            data.userLatitude = (float) info.lastLat;
            data.userLongitude = (float) info.lastLong;
            data.userLocationAccuracy = info.lastAccuracy;

            updateMap();

        }
    }


    /**
     * Requests the zones around a point and, on success, replaces displayZones, merges them and
     * redraws the markers. The radius is sent in miles and capped at 100. Only one request may be
     * in flight; showDialogIfFailed is true only for the first load in startMap.
     */
    private void loadPins(final float latitude, final float longitude, float radiusInMeters, final boolean showDialogIfFailed) {
        if (alreadyLoadingPins) {
            return;
        }

        alreadyLoadingPins = true;


        AndroidRestHandler<GetLocationMapperSearchConversation> handler = new AndroidRestHandler<GetLocationMapperSearchConversation>() {
            @Override
            public void onSuccess() {


                // The new result replaces the old zone list instead of adding to it, so zones
                // outside the new area disappear from the map.
                data.displayZones.clear();


                data.displayZones.addAll(Arrays.asList(getConversation().getResult().getZones()));

                // The second pass compares against the positions averaged in the first, so
                // same-code zones that came within 50 m only after an earlier merge moved the
                // first zone can still be joined.
                mergeDisplayZones();
                mergeDisplayZones();
                handlePins();

                alreadyLoadingPins = false;
            }

            @Override
            public void onFailure() {

                // The guard is cleared before the optional dialog so a later scroll can retry the
                // load.
                alreadyLoadingPins = false;

                if (showDialogIfFailed) {
                    OKDialog.show(getTabContainer(), "failed_to_load_pins", getStringSafe(R.string.tab_zone_map_failed_to_load_pins_dialog_title), getStringSafe(R.string.tab_zone_map_failed_to_load_pins_dialog_message));

                }

            }
        };


        GetLocationMapperSearchConversation conversation = new GetLocationMapperSearchConversation();
        conversation.setLatitude(latitude);
        conversation.setLongitude(longitude);
        // Example: 10319 m times 0.000621371 is about 6.4 miles, sent as is; 200000 m is about 124
        // miles, so 100 is sent.
        float radiusInMiles = radiusInMeters * 0.000621371f;

        float cappedRadiusInMiles = radiusInMiles > 100 ? 100 : radiusInMiles;
        conversation.setRadius(cappedRadiusInMiles);
        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);


    }

    /**
     * Decides whether the camera has moved enough to reload pins; it is called from the camera
     * change listener on each camera move.
     */
    public void onScrollTimerTick() {

        L.spam("Scan for Refresh timer is ticking: " + (new Date().getTime() % 100));

        if (map != null) {

            LatLng currentPosition = map.getCameraPosition().target;
            Location currentLocation = new Location("Whatever");
            currentLocation.setLatitude(currentPosition.latitude);
            currentLocation.setLongitude(currentPosition.longitude);

            // A reload is needed when a previous tick exists and either the current view is not
            // wholly inside the circle of the last reload or the center moved more than 50 m since
            // the previous tick. With equal radii any move of the center leaves the view outside
            // the old circle, so only zooming in without moving avoids a reload.
            BoundingCircle currentCircle = new BoundingCircle();
            currentCircle.loadFromMap();

            // Initial location set yet?

            if (previousCircle == null)
                previousCircle = currentCircle;

            // Has the user moved enough from the last refresh point yet to warrant another?



            if (prevLocation != null && (previousCircle.fullyContains(currentCircle) == false || prevLocation.distanceTo(currentLocation) > SCAN_FOR_REFRESH_NEEDED_MINIMUM_REFRESH_DISTANCE)) {
                L.spam("Scan for Refresh: Refresh needed!");

                // Do we need to reload the markers?

                loadPins((float) currentPosition.latitude, (float) currentPosition.longitude, getMapRadiusInMeters(), false);
                // Only a reload moves the reference circle; ticks without a reload keep comparing
                // against the last loaded area.
                previousCircle = currentCircle;


            }

            // Updated on every tick, so the 50 m test measures movement since the previous tick,
            // not since the last reload.
            prevLocation = currentLocation;

        }


    }

    /**
     * Estimates the radius in meters covered by the map view: meters per pixel at the current zoom
     * times half the view's larger side, with a floor of 100 m.
     */
    private float getMapRadiusInMeters() {

        // Before the fragment has a view there is nothing to measure, so 100 m is returned.
        if (mapFragment == null || mapFragment.getView() == null)
            return 100.0f; // Default to 100 meters.

        float pixelHeight = mapFragment.getView().getMeasuredHeight();
        float pixelWidth = mapFragment.getView().getMeasuredWidth();

        // Using the larger side gives a circle that covers the whole rectangle width or height,
        // whichever is longer.
        if (pixelWidth > pixelHeight) {
            pixelHeight = pixelWidth;
        }

        // Example: zoom 15 with a minimum zoom of 2 divides by 2 to the power 13, which is 8192,
        // giving about 19.11 m per pixel; with a 1080 pixel side the radius is about 19.11 times
        // 540, roughly 10319 m.
        double metersPerPixel = 156543.03f / (float) Math.pow(2, map.getCameraPosition().zoom - map.getMinZoomLevel());

        float radius = (float) metersPerPixel * pixelHeight / 2;

        L.spam("getMapRadiusInMeters: " + radius);

        // Values below 100 m, for example at the highest zoom on a small view, are raised to 100
        // m.
        if (radius < 100)
            radius = 100;
        return radius;
    }

    /**
     * Redraws every zone marker from displayZones, keeping open the info window of the zone whose
     * window was open before the redraw.
     */
    private void handlePins() {
        String displayZoneCode = "NOTHING";

        // The open window is remembered by internal zone code because the markers themselves are
        // about to be removed.
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown() == true) {
                displayZoneCode = ((LocationMapperResult.Zone) marker.getData()).getInternalZoneCode();
                break;
            }
        }

        // Clearing the map removes every marker, so the list is started over and filled again
        // below.
        map.clear();
        markers = new ArrayList<>();

        System.gc();

        for (LocationMapperResult.Zone zone : data.displayZones) {

            // Zones without zone info have no position and cannot be drawn.
            if (zone.getZoneInfo() == null) {
                continue;
            }


            Marker markerTemp;
            // Type 0 uses the zone pin and every other type the garage pin; both attach the zone
            // as marker data, which the info window click later reads into selectedZone.
            if (zone.getTypeId() == 0) {
                markerTemp = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_zone)).title(zone.getLocationName()).snippet(getStringSafe(R.string.tab_zone_map_pin_snippet_zone_prefix) + zone.getSignageCode() + getStringSafe(R.string.tab_zone_map_pin_snippet_in) + zone.getLocationName() + getStringSafe(R.string.tab_zone_map_pin_snippet_suffix)).position(new LatLng(zone.getZoneInfo().getLatitude(), zone.getZoneInfo().getLongitude())).data(zone));
                markers.add(markerTemp);
            } else {
                markerTemp = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_garage_zone)).title(zone.getLocationName()).snippet(getStringSafe(R.string.tab_zone_map_pin_snippet_zone_prefix) + zone.getSignageCode() + getStringSafe(R.string.tab_zone_map_pin_snippet_in) + zone.getLocationName() + getStringSafe(R.string.tab_zone_map_pin_snippet_suffix)).position(new LatLng(zone.getZoneInfo().getLatitude(), zone.getZoneInfo().getLongitude())).data(zone));
                markers.add(markerTemp);

            }


            // Reopens the window for the zone with the remembered code; when none was open the
            // sentinel code is compared instead.
            if (zone.getInternalZoneCode().equalsIgnoreCase(displayZoneCode)) {
                markerTemp.showInfoWindow();

            }

        }
    }

    /**
     * Drops zones without zone info, sorts by internal zone code, then folds each run of same-code
     * zones into its first zone when they lie within 50 m, moving the first zone to the midpoint
     * each time. Within a run only the first zone is compared with the later ones. It edits
     * displayZones and the zone objects in place.
     */
    private void mergeDisplayZones() {

        int i;
        int j;

        // Merging algorithm.  If two zones with the same code are within 50 meters of each other, combine them into one and average the position

        for (i = 0; i < data.displayZones.size(); i++) {
            // Any bogus ones?
            if (data.displayZones.get(i).getZoneInfo() == null) {
                // Stepping i back keeps the element that slid into position i from being skipped.
                data.displayZones.remove(i);
                i--;

            }
        }

        // Sort

        Collections.sort(data.displayZones, new Comparator<LocationMapperResult.Zone>() {
            @Override
            public int compare(LocationMapperResult.Zone stringZone, LocationMapperResult.Zone t1) {
                // Sorting by code puts zones with equal codes next to each other so the loop below
                // only needs to look ahead from each run's first zone.
                return stringZone.getInternalZoneCode().compareTo(t1.getInternalZoneCode());
            }

        });

        // If anything's next to each other...:

        for (i = 0; i < data.displayZones.size(); i += j) {
            // j is the offset from i of the zone under comparison; once the run ends, i += j jumps
            // to the first zone with another code.
            j = 1;
            while (i + j < data.displayZones.size() && data.displayZones.get(i).getInternalZoneCode().equalsIgnoreCase(data.displayZones.get(i + j).getInternalZoneCode())) {

                LocationMapperResult.Zone zone1 = data.displayZones.get(i);
                LocationMapperResult.Zone zone2 = data.displayZones.get(i + j);

                Location location1 = new Location("ZoneA");
                location1.setLatitude(zone1.getZoneInfo().getLatitude());
                location1.setLongitude(zone1.getZoneInfo().getLongitude());

                Location location2 = new Location("ZoneB");
                location2.setLatitude(zone2.getZoneInfo().getLatitude());
                location2.setLongitude(zone2.getZoneInfo().getLongitude());

                float distanceInMeters = location1.distanceTo(location2);

                // Example: codes A at 0 m, A at 30 m, A at 200 m, then B. The 30 m zone merges and
                // the first A moves to 15 m; the 200 m zone is then 185 m away and stays; B ends
                // the run and i jumps to it.
                if (distanceInMeters < SCAN_FOR_REFRESH_NEEDED_MINIMUM_REFRESH_DISTANCE) {
                    // Merge

                    data.displayZones.remove(i + j);

                    // Each merge halves the gap to the merged zone, so with several merges later
                    // zones weigh more than earlier ones.
                    zone1.getZoneInfo().setLatitude((zone1.getZoneInfo().getLatitude() + zone2.getZoneInfo().getLatitude()) / 2);
                    zone1.getZoneInfo().setLongitude((zone1.getZoneInfo().getLongitude() + zone2.getZoneInfo().getLongitude()) / 2);

                    // After the removal the next zone has slid into offset j, so the decrement
                    // here and the increment below leave j unchanged.
                    j--;
                }


                j++;
            }


        }

    }

    /**
     * Shows the expanded search bar, focuses the entry field and opens the keyboard.
     */
    public void onSearchButtonPressed() {
        data.searchBarVisible = true;
        updateControls();

        searchBarEditText.requestFocus();
        UITools.showKeyboard(getTabContainer(), searchBarEditText);
    }

    /**
     * Collapses the search bar back to its button without running a search.
     */
    public void onSearchExpandedButtonPressed() {
        data.searchBarVisible = false;
        updateControls();

    }

    /**
     * Geocodes the search text off the main thread and moves the camera to the first match or
     * shows a failure dialog.
     */
    public void onSearch() {

        UITools.hideKeyboard(getTabContainer());
        // The keyboard is hidden once now and once more after pending main-thread work has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                UITools.hideKeyboard(getTabContainer());
            }
        });


        // The text is read on the main thread and passed in as address[0]; the background step
        // returns a SearchData that onPostExecute reads.
        new AsyncTask<String, Void, SearchData>() {

            @Override
            protected SearchData doInBackground(String... address) {

                // This local data shadows the tab's data field inside doInBackground; in
                // onPostExecute, data is the tab's state again.
                SearchData data = new SearchData(ZoneMapTab.this);
                List<Address> result;


                try {

                    // With no tab container the geocoder is not run, and the result keeps its
                    // starting values.
                    if (getTabContainer() != null) {
                        Geocoder geoCoder = new Geocoder(getTabContainer(), Locale.getDefault());


                        // At most one match; with no match, success is set to false.
                        result = geoCoder.getFromLocationName(address[0], 1);

                        if (result.size() > 0) {
                            data.latitude = result.get(0).getLatitude();
                            data.longitude = result.get(0).getLongitude();
                        } else {
                            data.success = false;
                        }
                    }

                } catch (IOException ioException) {
                    // Only an IOException whose message is exactly service not available, ignoring
                    // case, tries the web lookup; any other IOException, or a failed web lookup,
                    // falls through to mark the search as failed.
                    if (ioException.getMessage().equalsIgnoreCase("service not available")) {

                        // Geocoder service unavailable; fall back to the web geocoding API:

                        L.spam("Geocoder done goofed.  Trying workaround URL method.");

                        // The text is URL-encoded first because getLocationInfo puts it straight
                        // into the query string.
                        JSONObject jsonObject = getLocationInfo(URLEncoder.encode(address[0]));

                        if (jsonObject != null) {
                            GeoPoint geoPoint = getGeoPoint(jsonObject);

                            if (geoPoint != null) {
                                // getGeoPoint returns (0,0) when the reply has no results, so that
                                // value is taken as a failed lookup.
                                if (geoPoint.getLatitude() != 0 || geoPoint.getLongitude() != 0) {
                                    data.latitude = geoPoint.getLatitude();
                                    data.longitude = geoPoint.getLongitude();

                                    L.spam("Workaround success!  Obtained coords: " + data.latitude + ", " + data.longitude);
                                    return data;

                                } else {
                                    L.spam("Workaround failure =(");
                                }
                            }
                        }

                    }

                    L.err("Search failed: " + ioException.getMessage());
                    data.success = false;

                }

                L.spam("Geocoder success!  Obtained coords: " + data.latitude + ", " + data.longitude);
                return data;
            }

            @Override
            protected void onPostExecute(SearchData result) {

                // On success, tracking is turned off so later location updates do not pull the
                // camera back from the searched place.
                if (result.success) {
                    // Turn off tracking:

                    data.trackingLocation = false;
                    map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(result.latitude, result.longitude)));


                } else {
                    OKDialog.show(getTabContainer(), "search_failed_dialog", getStringSafe(R.string.tab_zone_map_search_failed_dialog_message));
                }


            }

        }.execute(searchBarEditText.getText().toString());


    }

    /**
     * Routes the parking session to the next screen based on its zone. A garage zone needs exactly
     * one garage implementation: eval stops without showing anything, amano opens the Amano screen
     * and any other value shows an error. Other zones open the start-duration screen when their
     * park info asks for it, otherwise the confirm-parking screen.
     */
    private void proceedWithParking() {


        L.spam("Proceeding with parking!");

        // Only called from getUserDefaultVehicle after it has checked that this session exists.
        ParkingSession session = getTabContainer().getSession(ParkingSession.class);

        // Do park and pay

        if (session.zone.getTypeId() == 1) {
            // No implementation or several implementations both end here with the dialog, so the
            // checks below can read index 0.
            if (session.zone.getGarageImplementations().length != 1) {


                OKDialog.show(getTabContainer(), "more_than_one_garage_implementation_dialog", getString(R.string.vehicle_location_selection_more_than_one_garage_implementation_dialog_message));
                return;
            }
            if (session.zone.getGarageImplementations()[0].equalsIgnoreCase("eval")) {


                return;
            }

            if (session.zone.getGarageImplementations()[0].equalsIgnoreCase("amano")) {
                startActivity(new Intent(getTabContainer(), AmanoActivity.class));
                return;

            }

            OKDialog.show(getTabContainer(), "unknown_garage_implementation_dialog", getString(R.string.vehicle_location_selection_unknown_garage_implementation_dialog_message));
            return;

        } // garage
        else if (session.zone.getParkInfo() != null && session.zone.getParkInfo().isStartDuration()) {
            // Request code 0 is used for both non-garage screens.
            startActivityForResult(new Intent(getActivity(), StartDurationActivity.class), 0);

        } else {
            // Normal park and pay...
            Intent intent = new Intent(getActivity(), ConfirmParkingActivity.class);
            // The confirm screen is told this is a start-stop zone parking through this extra.
            intent.putExtra("IS_START_STOP_ZONE_PARKING", true);
            startActivityForResult(intent, 0);
        }


    }


    // Loads the user's vehicles; with an active parking session, picks the default vehicle and proceeds with parking.
    private void getUserDefaultVehicle() {


        AndroidRestHandler<GetVehicleListConversation> handler = new AndroidRestHandler<GetVehicleListConversation>() {
            @Override
            public void onSuccess() {

                if (getConversation().getVehicles().size() > 0) {

                    // defaultVehicle is simply the first vehicle in the list, even when another
                    // one is marked as default.
                    defaultVehicle = getConversation().getVehicles().get(0);

                    ParkingSession session = getTabContainer().getSession(ParkingSession.class);

                    if (session != null) {

                        // The session gets the first vehicle marked default, or the first vehicle
                        // when none is marked and the session had no vehicle yet.
                        for (Vehicle v : getConversation().getVehicles()) {
                            if (v.isDefault()) {
                                session.vehicle = v;
                                break;
                            }
                        }

                        if (session.vehicle == null) {
                            session.vehicle = getConversation().getVehicles().get(0);
                        }

                        // Parking goes on only when a session exists, which is the case after
                        // onParkButtonPressed started one; an empty vehicle list only logs an
                        // error and does not continue.
                        proceedWithParking();

                    }

                } else {
                    Log.e("ParkingTab", "Please first add vehicle to park it");
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();

            }
        };

        // The loading indicator is always shown for this call.
        apiCall(new GetVehicleListConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

    }


    /**
     * Looks up the selected zone by its internal code and, when found, starts a parking session
     * for it and loads the vehicles, which leads on to proceedWithParking. The selection is
     * cleared as soon as the request is sent, before any reply.
     */
    public void onParkButtonPressed() {

        AndroidRestHandler<GetParkingZoneConversation> handler = new AndroidRestHandler<GetParkingZoneConversation>() {
            @Override
            public void onSuccess() {


                // An empty zone list shows the zone-not-found dialog and starts no session.
                if (getConversation().getZones().size() < 1) {
                    OKDialog.show(getTabContainer(), "zone_not_found_error", getStringSafe(R.string.tab_zone_map_zone_not_found_error_dialog_title), getStringSafe(R.string.tab_zone_map_zone_not_found_error_dialog_message));
                } else {

                    // The first returned zone becomes the session's zone.
                    ParkingSession session = (ParkingSession) getTabContainer().startSession(ParkingSession.class);
                    session.zone = getConversation().getZones().get(0);

                    getUserDefaultVehicle();

                }
            }
        };

        GetParkingZoneConversation conversation = new GetParkingZoneConversation();
        // selectedZone must be non-null here; the park button is shown only while it is set.
        conversation.setInternalZoneCode(data.selectedZone.getInternalZoneCode());

        // The vehicle id is sent only when an earlier vehicle load has filled defaultVehicle.
        if (defaultVehicle != null)
            conversation.getParameters().setVehicleId(defaultVehicle.getVehicleId());

        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

        // The selection is cleared right away, so the park and navigate buttons hide while the
        // lookup runs.
        data.selectedZone = null;
        updateControls();
    }

    /**
     * Starts turn-by-turn navigation to the selected zone's position and clears the selection.
     */
    public void onNavigateButtonPressed() {

        // The target is given as latitude,longitude in the google.navigation scheme; selectedZone
        // must be non-null.
        Intent navIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + data.selectedZone.getZoneInfo().getLatitude() + "," + data.selectedZone.getZoneInfo().getLongitude()));
        navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        data.selectedZone = null;
        updateControls();

        // The selection is already cleared before navigation starts, so the zone buttons are
        // hidden on return.
        getTabContainer().startActivityPure(navIntent);

    }

    /**
     * Opening the settings popup hides the location and settings buttons through updateControls.
     */
    public void onSettingsButtonPressed() {
        data.mapPopupVisible = true;
        updateControls();
    }

    public void onPopupContainerPressed() {
        data.mapPopupVisible = false;
        updateControls();

    }

    /**
     * Called on map taps; it only changes anything while the popup is open.
     */
    public void onMapTapClosePopup() {
        if (data.mapPopupVisible == true) {
            onPopupContainerPressed();
        }

    }

    /**
     * Turns tracking back on; updateMap then animates to the stored user position when the
     * first-time setup is already done.
     */
    public void onLocationButtonPressed() {
        L.spam("Tracking user's position again.");
        data.trackingLocation = true;
        if (map != null) {
            updateMap();
        }
    }

    /**
     * Stores the chosen map type and sets the indicators; updateMap then applies the type and
     * traffic setting to the map, and updateControls sets the check states and indicators again
     * from data.
     */
    public void onMapTypeButtonPressed(TwoStateButton button) {
        if (button == standardMapTypeButton) {
            data.mapType = GoogleMap.MAP_TYPE_NORMAL;
            standardMapTypeButtonIndicator.setVisibility(View.VISIBLE);
            satelliteMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
            hybridMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
        } else if (button == hybridMapTypeButton) {
            data.mapType = GoogleMap.MAP_TYPE_HYBRID;
            hybridMapTypeButtonIndicator.setVisibility(View.VISIBLE);
            standardMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
            satelliteMapTypeButtonIndicator.setVisibility(View.INVISIBLE);

        } else if (button == satelliteMapTypeButton) {
            data.mapType = GoogleMap.MAP_TYPE_SATELLITE;
            satelliteMapTypeButtonIndicator.setVisibility(View.VISIBLE);
            hybridMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
            standardMapTypeButtonIndicator.setVisibility(View.INVISIBLE);
        }

        if (map != null) {
            updateMap();
        }
        updateControls();

    }

    /**
     * Disables the tabs and shows the map tab's tutorial, pointing at the views collected in
     * onCreateView.
     */
    @Override
    public void showQuickTutorial() {
        if (getTabContainer() != null) {

            getTabContainer().enableTabs(false);

            HelpTutorialFragment f = getTabContainer().createQuickTutorialFragment();

            f.setHelpUIWidgetsForZoneMapTab(getTabContainer(), zoneMapTabTransparentLayout, zoneMapLocationArrow, zoneMapKey, zoneMapSearch, helpButton, zoneMapTabMapTypeLayout);
            f.showHelpTooltip(HelpTutorialFragment.ZONEMAP_TAB);
        }

    }


    /**
     * Opens the help menu screen.
     */
    @Override
    public void helpClick() {
        Intent intent = new Intent(getTabContainer(), HelpMenuActivity.class);
        startActivity(intent);
    }

    /**
     * Receives the map, sets the map tap and info window listeners, starts location updates when
     * fine location is granted, seeds the user position and runs updateMap and the first pin load.
     * Any exception on the way shows the generic no-maps dialog.
     */
    @Override
    public void startMap(GoogleMap pMap) {

        map = pMap;

        // A tap on empty map clears the selection and closes the popup, hiding the zone buttons.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On Map clicked")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytic
                data.selectedZone = null;
                onMapTapClosePopup();
                updateControls();
            }
        });

        // Tapping an info window selects that marker's zone, which shows the park and navigate
        // buttons.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Google Analytics
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Map Info Window Clicked")
                        .build());
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // End Google Analytic
                L.spam("Marker pressed!!!!");

                // The marker data is the zone attached in handlePins.
                data.selectedZone = (LocationMapperResult.Zone) marker.getData();
                updateControls();
            }
        });

        try {
            MapsInitializer.initialize(getTabContainer());

            Location lastKnownLocation = null;

            // Without fine location permission no receiver is registered and no last known
            // location is read, so the position below falls back to zero.
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                getTabContainer()
                        .registerReceiver(locationReceiver,
                                new IntentFilter(
                                        LocationLibraryConstants
                                                .getLocationChangedPeriodicBroadcastAction()));

                LocationLibrary.forceLocationUpdate(getTabContainer());
                // Recorded right after registration so onPause knows to unregister.
                isRegistered = true;
                lastKnownLocation = UITools.getLastKnownLocation(getTabContainer());
            }

            if (lastKnownLocation != null) {
                data.userLatitude = (float) lastKnownLocation.getLatitude();
                data.userLongitude = (float) lastKnownLocation.getLongitude();
                data.userLocationAccuracy = lastKnownLocation.getAccuracy();
            } else {
                // Zero values make updateMap treat the position as unknown and center on the US
                // fallback instead.
                data.userLatitude = 0;
                data.userLongitude = 0;
                data.userLocationAccuracy = 0;
            }


            updateMap();
            // Runs after updateMap so that an unknown position has already been replaced by the
            // fallback center; this first load shows a dialog if it fails.
            loadPins(data.userLatitude, data.userLongitude, getMapRadiusInMeters(), true);

        } catch (Exception e) {
            L.err("Failed to initialize map due to: " + e.getMessage());
            if (getTabContainer() != null) {
                OKDialog.show(getTabContainer(), "no_maps_error_dialog", getStringSafe(R.string.tab_zone_map_no_maps_error_dialog_title), getStringSafe(R.string.tab_zone_map_no_maps_error_dialog_generic_message));

            }

        }
    }

    /**
     * Forwards each periodic location broadcast's LocationInfo extra to onLocationUpdate.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocationInfo locationInfo = (LocationInfo) intent
                    .getSerializableExtra(LocationLibraryConstants.LOCATION_BROADCAST_EXTRA_LOCATIONINFO);

            ZoneMapTab.this.onLocationUpdate(locationInfo);

        }
    };


}
