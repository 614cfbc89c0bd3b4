package us.mitavik.android.ui.screens.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sharewire.Nycdot.R;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

import us.mitavik.android.config.UserSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.CurrentLocationProvider;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.FindMyCarImagePromptDialog;
import us.mitavik.android.ui.dialogs.FindMyCarNotepadDialog;
import us.mitavik.android.ui.dialogs.HelpDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.help.HelpTutorialFragment;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;

/**
 * Tab with a map that shows where the car is parked. The marker has three modes. In default mode
 * it follows the user's location. In setting mode the user has dragged it. In set mode it has been
 * saved, is no longer draggable, and navigation to it is offered. Marker, image and note are
 * loaded when the map starts and written back to UserSettings on pause.
 */
public class FindMyCarTab extends BaseTab {
    // ======================================================================================================
    // CONSTS
    // ======================================================================================================

    /**
     * The tag for the map fragment embedded in the tab
     */
    private static final String mapFragmentTag = "FMC_MAP";

    /**
     * The select picture request code
     */
    private static final int SELECT_PICTURE_REQUEST_CODE = 1989;

    // Shared Preferences
    public static String firstTimeUser = "FindMyCarTab_FirstTimeUser";

    // ======================================================================================================
    // WIDGETS
    // ======================================================================================================

    /**
     * The map fragment
     */
    private SupportMapFragment mapFragment = null;

    /**
     * The map
     */
    private GoogleMap map = null;

    /**
     * The reset marker button
     */
    private Button resetMarkerButton = null;

    /**
     * The save marker button
     */
    private Button saveMarkerButton = null;

    /**
     * The navigate button
     */
    private Button navigateButton = null;

    /**
     * The find my car tab help button
     */
    private Button findMyCarTabHelpButton = null;

    /**
     * The findmycar icon
     */
    private RelativeLayout findMyCarIcon = null;

    /**
     * The navigation icon
     */
    private RelativeLayout navigationArrowIcon = null;

    /**
     * The camera icon
     */
    private RelativeLayout cameraIcon = null;

    /**
     * The notepad icon
     */
    private RelativeLayout noteIcon = null;

    /**
     * The location button linear layout
     */
    private LinearLayout locationButtonLinearLayout = null;

    /**
     * The car location button linear layout
     */
    private LinearLayout carLocationButtonLinearLayout = null;

    /**
     * The note button linear layout
     */
    private LinearLayout noteButtonLinearLayout = null;

    /**
     * The camera button linear layout
     */
    private LinearLayout cameraButtonLinearLayout = null;

    /**
     * The camera button background relative layout
     */
    private RelativeLayout cameraButtonBackgroundRelativeLayout = null;

    /**
     * The note button background relative layout
     */
    private RelativeLayout noteButtonBackgroundRelativeLayout = null;

    /**
     * FindMyCar TabTransparent Layout
     */
    private RelativeLayout findMyCarTabTransparentLayout;

    /**
     * The findmycar marker imageview
     */
    private ImageView findMyCarMarkerView;

    // Google Analytics tracker
    private Tracker mTracker;


    // ======================================================================================================
    // VARIABLES
    // ======================================================================================================

    /**
     * Indicates whether the next camera change was generated programmatically
     */
    private boolean nextCameraChangeProgrammatic = false;

    /**
     * Whether or not the marker is set
     */
    private boolean markerSet = false;

    /**
     * Indicates that the user is setting the marker
     */
    private boolean markerSetting = false;

    /**
     * The marker latitude
     */
    private double markerLatitude = 0.00;

    /**
     * The marker longitude
     */
    private double markerLongitude = 0.00;

    /**
     * The image uri (will be null if no image)
     */
    private String imageUri = null;

    /**
     * The note (will be null if no note)
     */
    private String note = null;

    /**
     * The fmc marker
     */
    private Marker fmcMarker = null;

    /**
     * The instance state of this tab
     */
    private FindMyCarTabInstanceState data = null;


    // ======================================================================================================
    // SYSTEM EVENTS
    // ======================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init the state
        data = new FindMyCarTabInstanceState();
        // The base tab keeps this object as instanceState. onActivityCreated reads data back from
        // there, so from then on the tab works with whatever object instanceState holds.
        instanceState = data;

        // Create the tracker
        mTracker = ((BaseApplication) getActivity().getApplication()).getDefaultTracker();

        // Google Analytics Track Screen Event
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Inflate the layout
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tab_find_my_car, container, false);

        // Get all components
        this.resetMarkerButton = (Button) layout.findViewById(R.id.tab_find_my_car_reset_button);
        this.saveMarkerButton = (Button) layout.findViewById(R.id.tab_find_my_car_save_button);
        this.navigateButton = (Button) layout.findViewById(R.id.tab_find_my_car_navigate_button);
        this.findMyCarIcon = (RelativeLayout) layout.findViewById(R.id.tab_find_my_car_car_location_icon);
        this.navigationArrowIcon = (RelativeLayout) layout.findViewById(R.id.tab_find_my_car_navigation_arrow);
        this.cameraIcon = (RelativeLayout) layout.findViewById(R.id.tab_find_my_car_camera_button_background_relativelayout);
        this.noteIcon = (RelativeLayout) layout.findViewById(R.id.tab_find_my_car_note_button_background_relativelayout);
        this.locationButtonLinearLayout = (LinearLayout) layout.findViewById(R.id.tab_find_my_car_location_button_linearlayout);
        this.carLocationButtonLinearLayout = (LinearLayout) layout.findViewById(R.id.tab_find_my_car_car_location_button_linearlayout);
        this.noteButtonLinearLayout = (LinearLayout) layout.findViewById(R.id.tab_find_my_car_note_button_linearlayout);
        this.cameraButtonLinearLayout = (LinearLayout) layout.findViewById(R.id.tab_find_my_car_camera_button_linearlayout);
        this.cameraButtonBackgroundRelativeLayout = (RelativeLayout) layout.findViewById(R.id.tab_find_my_car_camera_button_background_relativelayout);
        this.noteButtonBackgroundRelativeLayout = (RelativeLayout) layout.findViewById(R.id.tab_find_my_car_note_button_background_relativelayout);
        this.findMyCarTabTransparentLayout = (RelativeLayout) layout.findViewById(R.id.tab_find_my_car_transparent_relativelayout);
        this.findMyCarMarkerView = (ImageView) layout.findViewById(R.id.tab_find_my_car_rounded_foreground);
        this.findMyCarTabHelpButton = (Button) layout.findViewById(R.id.tab_find_my_car_help_button);

        // Hide all buttons
        this.hide(resetMarkerButton);
        this.hide(saveMarkerButton);
        this.hide(navigateButton);

        // reset button
        this.resetMarkerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google Analytics Track reset marker button click Event
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On Reset Marker Button Pressed")
                        .build());

                // This will ensure all of the dispatched hits that have not yet been dispatched will be dispatched.
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

                //Google Analytics Track Screen Event
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onResetMarkerButtonPressed();
            }
        });

        // save button
        this.saveMarkerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google Analytics Track save marker button click Event
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On save marker button pressed")
                        .build());

                // This will ensure all of the dispatched hits that have not yet been dispatched will be dispatched.
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

                //Google Analytics Track Screen Event
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onSaveMarkerButtonPressed();
            }
        });
        // navigate button
        this.navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google Analytics Track click event from the navigate button
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On navigate button pressed")
                        .build());

                // This will ensure all of the dispatched hits that have not yet been dispatched will be dispatched.
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

                //Google Analytics Track Screen Event
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onNavigateButtonPressed();
            }
        });
        // location button
        this.locationButtonLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google Analytics Track Location button click Event
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On location button pressed")
                        .build());

// This will ensure all of the dispatched hits that have not yet been dispatched will be dispatched.
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

                //Google Analytics Track Screen Event
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onLocationButtonPressed();
            }
        });
        // car location button
        this.carLocationButtonLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google Analytics Track Car Location button click Event
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On car location button pressed")
                        .build());

// This will ensure all of the dispatched hits that have not yet been dispatched will be dispatched.
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

                //Google Analytics Track Screen Event
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onCarLocationButtonPressed();
            }
        });
        // note button
        this.noteButtonLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google Analytics Track note button click Event
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On note button pressed")
                        .build());

// This will ensure all of the dispatched hits that have not yet been dispatched will be dispatched.
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

                //Google Analytics Track Screen Event
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onNoteButtonPressed();
            }
        });
        // camera button
        this.cameraButtonLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google Analytics Track camera button click Event
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("On camera button pressed")
                        .build());

// This will ensure all of the dispatched hits that have not yet been dispatched will be dispatched.
                GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

                //Google Analytics Track Screen Event
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onCameraButtonPressed();
            }
        });
        this.findMyCarTabHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog().show(getActivity().getSupportFragmentManager(), "help");
            }
        });

        // We're done
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Handle the states
        data = (FindMyCarTabInstanceState) instanceState;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void startMap(GoogleMap map) {
        // Handle a problem with the map
        if (map == null) {
            // Inform the user
            OKDialog.show(getTabContainer(), "no_maps_error_dialog", getStringSafe(R.string.tab_find_my_car_no_maps_error_dialog_title), getStringSafe(R.string.tab_find_my_car_no_maps_error_dialog_generic_message));
        }

        // Okay, we good.  Hold its stake
        else {
            // Save it
            this.map = map;

            // The location source
            this.map.setLocationSource(new CurrentLocationProvider(getTabContainer()) {
                // =========================================================================
                // PUBLIC METHODS
                // =========================================================================

                @Override
                public void onLocationChanged(Location location) {
                    // Follow the user while tracking
                    if (data.trackingUser) {
                        // Set the flag before animating so the camera listener treats this move as
                        // ours. Without it, the follow-move itself would turn tracking off.
                        nextCameraChangeProgrammatic = true;
                        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    }

                    // Save it for later
                    data.lastLatitude = location.getLatitude();
                    data.lastLongitude = location.getLongitude();

                    // We don't have a marker set nor currently setting one, so this is the best we got
                    if (!markerSet && !markerSetting) {
                        // Inject as marker
                        markerLatitude = location.getLatitude();
                        markerLongitude = location.getLongitude();

                        // Update marker, if it exists
                        if (fmcMarker != null) {
                            fmcMarker.setPosition(new LatLng(markerLatitude, markerLongitude));
                        }
                    }

                    // Let the base handle all the rest
                    super.onLocationChanged(location);
                }
            });

            // Handle camera changes
            this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                    // One flag absorbs one camera change. Any other change while tracking counts
                    // as the user panning, and tracking stops until the location button is
                    // pressed.
                    if (nextCameraChangeProgrammatic) {
                        // Clear the flag
                        nextCameraChangeProgrammatic = false;
                    } else if (data.trackingUser) {
                        // The user has changed the map position on his own!  Stop tracking :(
                        data.trackingUser = false;
                        L.spam("No longer tracking the user's location!");
                    }
                }
            });

            // Marker drags
            this.map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {
                    // Drags only happen in default mode, because the marker is draggable only
                    // while not set. The first drag moves the tab into setting mode.
                    if (!markerSetting) {
                        markerSetting = true;

                        // Update the GUI
                        updateControls();
                    }
                }


                @Override
                public void onMarkerDrag(Marker marker) {
                    // Keep the fields current on every step, so a save or pause in mid-drag stores
                    // the latest position.
                    markerLatitude = marker.getPosition().latitude;
                    markerLongitude = marker.getPosition().longitude;
                }


                @Override
                public void onMarkerDragEnd(Marker marker) {
                    markerLatitude = marker.getPosition().latitude;
                    markerLongitude = marker.getPosition().longitude;
                }
            });

            // Load the stored FMC
            loadFMCData();

            // Create the marker
            this.fmcMarker = this.map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.fmc_marker_black)).position(new LatLng(this.markerLatitude, this.markerLongitude)).draggable(!markerSet));
            // Turn the my-location layer on only with fine-location permission, because the map
            // throws a SecurityException without it.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                this.map.setMyLocationEnabled(true);
            else this.map.setMyLocationEnabled(false);
            // The built-in button stays hidden. The tab's own location button does the
            // re-centering and also restarts tracking.
            this.map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public void onResume() {
        // Super
        super.onResume();

        // The flag defaults to true, so the tutorial is shown on the first resume ever. It is
        // cleared only inside the delayed runnable.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getTabContainer());

        if (prefs.getBoolean(firstTimeUser, true)) {
            // Launch a tutorial after a specific time got elapsed post the Activity gets loaded
            final Handler handler = new Handler();
            // The 500 ms delay lets the tab finish loading before the tutorial overlays its
            // widgets.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showQuickTutorial();

                    // Save a preference that the tutorial has already been shown
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(firstTimeUser, false);
                    editor.commit();
                }
            }, 500L);
        }

        // If we have a session, end it
        if (this.getTabContainer().getSession(ParkingSession.class) != null) {
            // Any parking session still open is aborted whenever this tab comes to the front.
            this.getTabContainer().abortSession(ParkingSession.class);
        }

        // OK listener
        new BaseDialog.OnButtonListener(this.getTabContainer(), "no_maps_error_dialog") {
            @Override
            public void onButton(Enum button) {
                // Dismiss the dialog
                this.getDialog().dismiss();

                // Back to the first tab
                FindMyCarTab.this.getTabContainer().switchTab(0);
            }
        };

        // Remove image listener
        new BaseDialog.OnButtonListener(this.getTabContainer(), "remove_image_confirm_dialog") {
            @Override
            public void onButton(Enum button) {
                // Only OK removes the image. Cancel just closes the dialog.
                if (button == ConfirmDialog.ConfirmDialogButtons.OK) {
                    // Remove the URI
                    imageUri = null;

                    // Update the controls
                    updateControls();
                }

                // Dismiss dialog
                this.getDialog().dismiss();
            }
        };

        // View/select/remove image listener
        new BaseDialog.OnButtonListener(this.getTabContainer(), "find_my_car_image_prompt_dialog") {
            @Override
            public void onButton(Enum button) {
                if (button == FindMyCarImagePromptDialog.FindMyCarImagePromptDialogButtons.ViewButton) {
                    // View image
                    openViewImageIntent();
                } else if (button == FindMyCarImagePromptDialog.FindMyCarImagePromptDialogButtons.RemoveButton) {
                    // Remove image
                    ConfirmDialog.show(FindMyCarTab.this.getTabContainer(), "remove_image_confirm_dialog", FindMyCarTab.this.getString(R.string.tab_find_my_car_remove_image_confirm_dialog_title), FindMyCarTab.this.getString(R.string.tab_find_my_car_remove_image_confirm_dialog_message), ConfirmDialog.ConfirmDialogModes.CancelOk);
                } else if (button == FindMyCarImagePromptDialog.FindMyCarImagePromptDialogButtons.ChooseButton) {
                    // Choose image
                    openCaptureImageIntent();
                }

                // Dismiss this dialog
                this.getDialog().dismiss();
            }
        };

        // Notepad result
        new BaseDialog.OnButtonListener(this.getTabContainer(), "notepad_dialog") {
            @Override
            public void onButton(Enum button) {
                // Save
                if (button == FindMyCarNotepadDialog.FindMyCarNotepadDialogButtons.Save) {
                    // Get the text
                    note = ((FindMyCarNotepadDialog) this.getDialog()).getNote();

                    // Handle empty notes
                    if (note != null) {
                        // An empty note is stored as null, so null is the only form of "no note"
                        // that is saved and checked.
                        if (note.length() == 0) {
                            note = null;
                        }
                    }

                    // Update controls
                    updateControls();
                }

                // Dismiss dialog
                this.getDialog().dismiss();
            }
        };

        // Make sure maps are installed
        if (!UITools.isGoogleMapsInstalled(getTabContainer())) {
            // Without Google Maps no fragment is created. The dialog's OK sends the user back to
            // the first tab.
            OKDialog.show(getTabContainer(), "no_maps_error_dialog", getString(R.string.tab_find_my_car_no_maps_error_dialog_title), getString(R.string.tab_find_my_car_no_maps_error_dialog_message));
        }

        // Everything seems to be okay, create the map
        else {
            // Destroy the current map fragment
            destroyMapFragment();

            // Create the map fragment
            createMapFragment();

            // Initialize the map a little later
            final Handler handler = new Handler();
            // Fragment transactions are committed asynchronously. The one-second delay gives the
            // new fragment time to be attached before the map is asked for.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPostResume();
                }
            }, 1000);
        }
    }

    @SuppressLint("MissingPermission")
    public void onPostResume() {
        // The runnable can fire after the tab has left its container. In that case there is
        // nothing to initialize.
        if (getTabContainer() == null) {
            return;
        }
        try {
            // If initialization fails, the same no-maps dialog is shown, so its OK listener also
            // returns to the first tab.
            MapsInitializer.initialize(getTabContainer());
        } catch (Exception e) {
            L.err("Failed to load map due to: " + e.getMessage());
            OKDialog.show(getTabContainer(), "no_maps_error_dialog", getStringSafe(R.string.tab_find_my_car_no_maps_error_dialog_title), getStringSafe(R.string.tab_find_my_car_no_maps_error_dialog_generic_message));
            return;
        }
        this.mapFragment.getExtendedMap();
    }


    @Override
    @SuppressLint("MissingPermission")
    public void onPause() {
        // Turn off the current location
        if (this.map != null) {
            // The location layer is off while paused. startMap turns it back on when it is called
            // again with a map.
            this.map.setMyLocationEnabled(false);
        }

        // Save FMC
        saveFMCData();

        // Super
        super.onPause();
    }


    // ======================================================================================================
    // LOGIC
    // ======================================================================================================

    /**
     * Destroys the map fragment
     */
    private void destroyMapFragment() {
        // Get the fragment manager
        FragmentManager fm = getTabContainer().getSupportFragmentManager();

        // Look for the fragment
        this.mapFragment = (SupportMapFragment) fm.findFragmentByTag(mapFragmentTag);
        // Removing by tag also clears a fragment left from an earlier resume or instance.
        if (this.mapFragment != null) {
            // Get the transaction object
            android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();

            // Remove the fragment
            transaction.remove(this.mapFragment);

            // Commit the transaction
            transaction.commit();
        }

        // Release the reference
        this.mapFragment = null;
    }


    /**
     * Creates a map fragment and adds it to the tab
     */
    private void createMapFragment() {
        // Get the fragment manager
        FragmentManager fm = getTabContainer().getSupportFragmentManager();

        // Get the transaction object
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

        // Initial location
        Location initialLocation = UITools.getLastKnownLocation(getTabContainer());
        // With a known location the map opens at zoom 16. Without one, it opens on the center of
        // the US at zoom 3, and a toast tells the user that no location was found.
        int initialZoom = 16;
        if (initialLocation == null) {
            initialLocation = UITools.getCenterUSLocation();
            initialZoom = 3;
            UITools.showLongToast(this.getTabContainer(), this.getStringSafe(R.string.tab_find_my_car_failed_to_find_location_toast));
        }

        // Save it
        this.data.lastLatitude = initialLocation.getLatitude();
        // Seeding the last location means the location button, reset and an unset marker have
        // coordinates before the first location fix arrives.
        this.data.lastLongitude = initialLocation.getLongitude();

        // Create the map
        CameraPosition cp = CameraPosition.fromLatLngZoom(new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude()), initialZoom);
        this.mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().mapType(1).camera(cp).compassEnabled(false).zoomControlsEnabled(false).rotateGesturesEnabled(false));

        // Set it
        ft.add(R.id.tab_find_my_car_map_container_linearlayout, mapFragment, mapFragmentTag);

        // Commit the transaction
        ft.commit();
    }


    /**
     * Loads the FMC data
     */
    private void loadFMCData() {
        // Only load data if the user settings exist
        if (this.getUserSettings() != null) {
            // If there are no user settings, the fields keep their current values and the controls
            // are not refreshed.
            UserSettings us = this.getUserSettings();

            // Save marker stuff
            this.markerSet = us.isFmcMarkerSet();

            // Load marker latitude and longitude or use last known status (set from the tracking event)
            if (this.markerSet) {
                // A saved marker keeps its stored coordinates. Otherwise the marker starts at the
                // last known user location.
                this.markerLatitude = us.getFmcMarkerLatitude();
                this.markerLongitude = us.getFmcMarkerLongitude();
            } else {
                this.markerLatitude = this.data.lastLatitude;
                this.markerLongitude = this.data.lastLongitude;
            }

            // Save the image and note, one at a time
            this.imageUri = us.getFmcImageUri();
            this.note = us.getFmcNote();

            // Update the controls
            this.updateControls();
        }
    }


    /**
     * Saves the FMC data
     */
    private void saveFMCData() {
        // If you're setting, then marker is set
        if (this.markerSetting) {
            this.markerSetting = false;
            this.markerSet = true;

            this.updateControls();
        }

        // Save the user settings
        UserSettings us = this.getUserSettings();

        // All five values are written together, so a later load sees a consistent marker, image
        // and note.
        us.setFmcMarkerSet(this.markerSet);
        us.setFmcMarkerLatitude(this.markerLatitude);
        us.setFmcMarkerLongitude(this.markerLongitude);

        us.setFmcImageUri(this.imageUri);
        us.setFmcNote(this.note);

        this.saveUserSettings(us);
    }


    /**
     * Updates the buttons in accordance with the current state
     */
    private void updateControls() {
        // Check which mode we have
        // Set mode
        if (this.markerSet) {
            this.show(resetMarkerButton);
            this.show(navigateButton);
            this.hide(saveMarkerButton);
        }
        // Setting mode
        else if (this.markerSetting) {
            this.show(resetMarkerButton);
            this.show(saveMarkerButton);
            this.hide(navigateButton);
        }
        // Default mode
        else {
            this.hide(navigateButton);
            this.hide(resetMarkerButton);
            this.hide(saveMarkerButton);
        }
    }


    /**
     * Called when the location button is tapped
     */
    private void onLocationButtonPressed() {
        // Track the user
        this.data.trackingUser = true;

        // Move to the last known location
        if (this.map != null) {
            this.nextCameraChangeProgrammatic = true;
            this.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(this.data.lastLatitude, this.data.lastLongitude)));
        }
    }


    /**
     * Called when the car button is tapped
     */
    private void onCarLocationButtonPressed() {
        // No longer track the user
        this.data.trackingUser = false;

        // Move to the car location
        if (this.map != null) {
            this.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(this.markerLatitude, this.markerLongitude)));
        }
    }


    /**
     * Called when the note button is tapped
     */
    private void onNoteButtonPressed() {
        // Show a dialog
        FindMyCarNotepadDialog.show(getTabContainer(), "notepad_dialog", this.note);
    }


    /**
     * Called when the camera button is tapped
     */
    private void onCameraButtonPressed() {
        // If no URI, take a photo
        if (this.imageUri == null) {
            // There are three outcomes. With no image, the picker opens. With an image that can no
            // longer be opened, the tab reports it and forgets it. Otherwise the view, remove or
            // choose prompt is shown.
            this.openCaptureImageIntent();
        }

        // Check that the current URI works out properly
        else if (!isImageUriValid(this.imageUri)) {
            // Inform the user
            OKDialog.show(this.getTabContainer(), "image_unavailable_error_dialog", this.getStringSafe(R.string.tab_find_my_car_image_unavailable_error_dialog_title), this.getStringSafe(R.string.tab_find_my_car_image_unavailable_error_dialog_message));

            // Clear imageUri
            this.imageUri = null;

            // Update controls
            updateControls();
        }

        // Show the Find My Car dialog
        else {
            FindMyCarImagePromptDialog.show(getTabContainer(), "find_my_car_image_prompt_dialog");
        }
    }


    /**
     * Called when the save marker button is pressed
     */
    private void onSaveMarkerButtonPressed() {
        // Set mode
        this.markerSetting = false;
        // Saving ends setting mode, and the marker is pinned so it can't be dragged again until
        // reset.
        this.markerSet = true;

        // Revoke drag rights
        if (this.fmcMarker != null) {
            this.fmcMarker.setDraggable(false);
        }

        // Update buttons
        updateControls();
    }


    /**
     * Called when the reset marker button is pressed
     */
    private void onResetMarkerButtonPressed() {
        // Set mode
        this.markerSet = false;
        // Reset returns to default mode. The marker jumps to the last known user location and
        // becomes draggable again.
        this.markerSetting = false;

        // Move the marker
        this.markerLatitude = this.data.lastLatitude;
        this.markerLongitude = this.data.lastLongitude;

        if (this.fmcMarker != null) {
            this.fmcMarker.setPosition(new LatLng(this.markerLatitude, this.markerLongitude));
            this.fmcMarker.setDraggable(true);
        }

        // Update buttons
        updateControls();
    }


    /**
     * Called when the navigate button is pressed
     */
    private void onNavigateButtonPressed() {
        // Get the intent
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + this.markerLatitude + "," + this.markerLongitude + "&mode=w"));

        // Navigate away!
        navigation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK starts navigation as its own task, separate from this app's back
        // stack.
        this.getTabContainer().startActivityPure(navigation);
    }


    /*******************************************************************************
     * Checks whether an image exists in the device's memory
     *
     * @param uri The name of the uri
     * @return true if the image can be opened, false otherwise
     *******************************************************************************/
    private boolean isImageUriValid(String uri) {
        // Parse
        Uri imageUri = Uri.parse(uri);

        // Check if file exists by trying to open an input stream
        ContentResolver cr = this.getTabContainer().getContentResolver();
        // The stream is opened only to probe that the URI can be read and is closed at once. Any
        // exception, including a null stream, counts as not valid.
        InputStream is = null;

        try {
            is = cr.openInputStream(imageUri);
            is.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Opens the image viewer app
     */
    private void openViewImageIntent() {
        // Prepare the intent
        Intent intent = new Intent();

        // The stored URI may be a file URI from the camera or a content URI from the gallery. Both
        // are passed to the viewer as an image type.
        intent.setDataAndType(Uri.parse(imageUri), "image/*");
        intent.setAction(Intent.ACTION_VIEW);

        // Open the image app
        this.getTabContainer().startActivityForResultPure(intent, 0);
    }


    /**
     * Opens the image capture (camera) app
     */
    private void openCaptureImageIntent() {
        // Source directory
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);

        // The timestamp gives each capture its own file name, so a new photo never overwrites an
        // earlier one.
        root.mkdirs();
        final String fname = "mitavik_find_my_car__" + System.currentTimeMillis() + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        Uri outputFileUri = Uri.fromFile(sdImageMainDirectory);

        // Collect all camera intents
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = this.getTabContainer().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera app gets its own explicit copy of the capture intent carrying EXTRA_OUTPUT.
        // That way, whichever one the user picks writes to the same planned file.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Search other sources and collect them to present as a selection list to select from
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Add the other intents to the camera ones
        final Intent chooserIntent = Intent.createChooser(galleryIntent, getStringSafe(R.string.tab_find_my_car_chooser_title));
        // The camera intents are offered next to the gallery picker in one chooser. The chooser's
        // own target is the gallery intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        // Open the image picker app
        this.data.outputFileUri = outputFileUri.toString();
        this.getTabContainer().startActivityForResultPure(chooserIntent, SELECT_PICTURE_REQUEST_CODE);
    }


    /**
     * Inside this method the parameter data is the result intent, while this.data is the tab's
     * instance state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Track activity
        if ((requestCode == SELECT_PICTURE_REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {

            // No result intent means the camera wrote to the output file
            String action = null;
            // A null result intent, or one whose action is image capture, means the camera wrote
            // to the planned file.
            if (data != null) {
                action = data.getAction();
            }

            boolean isCamera = data == null;
            if (action != null) {
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }

            String selectedImageUri = this.data.outputFileUri;
            // A gallery pick supplies its own URI. If a non-camera result carries no URI, the
            // planned camera file is used.
            if (!isCamera && data != null && data.getData() != null) {
                selectedImageUri = data.getData().toString();
            }

            L.spam("The user has selected an image: " + selectedImageUri);

            // Save it
            this.imageUri = selectedImageUri;
            // The image is saved at once rather than waiting for onPause. This also promotes
            // setting mode to set.
            this.saveFMCData();

            // Update the icons
            updateControls();
        }

        // super
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showQuickTutorial() {
        if (this.getTabContainer() != null) {
            // The tabs are disabled so the user can't switch tabs while the tutorial tooltips
            // point at this tab's widgets.
            this.getTabContainer().enableTabs(false);
            HelpTutorialFragment helpfragment = this.getTabContainer().createQuickTutorialFragment();

            // The tutorial is given this tab's views to point at, so these fields must already be
            // filled by onCreateView.
            helpfragment.setHelpUIWidgetsForFindmyCarTab(this.getTabContainer(), findMyCarTabTransparentLayout, findMyCarIcon, navigationArrowIcon, cameraIcon, noteIcon, findMyCarTabHelpButton, findMyCarMarkerView);
            helpfragment.showHelpTooltip(HelpTutorialFragment.FINDMYCAR_TAB);
        }
    }

    /**
     * Opens the help menu
     */
    @Override
    public void helpClick() {
        startActivity(new Intent(getTabContainer(), HelpMenuActivity.class));
    }

    // ======================================================================================================
    // INTERNAL CLASSES
    // ======================================================================================================

    /**
     * The instance state for this tab
     */
    public static class FindMyCarTabInstanceState extends InstanceState {
        /// Whether or not we should follow the user
        public boolean trackingUser = true;

        // The output file uri
        public String outputFileUri = null;

        /**
         * Last location
         */
        public double lastLatitude;
        /**
         * These stay at 0,0 until createMapFragment or a location update sets them.
         */
        public double lastLongitude;
    }
}
