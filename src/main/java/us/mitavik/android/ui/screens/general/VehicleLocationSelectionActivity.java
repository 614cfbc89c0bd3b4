/*
 * Lets the user pick a parking zone, an optional space number, a vehicle and a payment method,
 * then starts a parking session. onCreate wires the views and listeners and fetches the active
 * parking actions. onResume restores the vehicle and zone from the shared ParkingSession, and
 * updateControls reacts to the zone and schedules loadPaymentMethods, which builds the payment
 * rows and sets selectedBillingMethodId. Continue runs a duplicate-session check, then onContinue
 * checks the required fields and hands off to the space and vehicle validators. proceedWithParking
 * then branches to a garage flow, the start-duration screen, or a start-stop confirmation that
 * ends in startStartStopParkingSession's two chained requests.
 */
package us.mitavik.android.ui.screens.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.Configuration;
import us.mitavik.android.config.UserSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.AsyncValidationContext;
import us.mitavik.android.tools.AsyncValidator;
import us.mitavik.android.tools.CreditCardTools;
import us.mitavik.android.tools.RestTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.SelectVehicleSpinner;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.controls.ZoneSelectionView;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.dialogs.StartStopConfirmDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.settings.AddVehicleActivity;
import us.mitavik.android.ui.screens.settings.PaymentMethodSettingsActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.EvalFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.GetParkingActionListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PostParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.verification.PostVerificationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone.GetParkingZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.spaces.GetSpaceValidationConversation;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.api.rest.data.PaymentMethods;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.api.rest.data.Zone;

/**
 * All zone, vehicle and space data is read and written through getSession(ParkingSession.class).
 * onUpdateSession copies the current screen values into that object before each check that reads
 * it.
 */
@SessionReceiver(sessions = {ParkingSession.class, UserSession.class})
public class VehicleLocationSelectionActivity extends BaseHeaderActivity {

    // View references are all assigned in onCreate from the layout. Code reached after onCreate
    // assumes they are non-null.
    private ZoneSelectionView zoneSelectionView = null;
    private EditText spaceNumberEditText = null;
    private TextView vehicleAddedOrNot = null;
    private TextView paymentNotAdded = null;
    private ValidationErrorView spaceNumberErrorView = null;
    private SelectVehicleSpinner vehicleSpinner = null;
    private ValidationErrorView vehicleErrorView = null;
    private LinearLayout spaceNumberContainerLinearLayout = null;
    private LinearLayout vehicleLoadingViewContainerLinearLayout = null;
    private LinearLayout addVehicleLinearLayout = null;
    private Button addVehicleButton = null;
    private LinearLayout existingVehicleLinearLayout = null;
    private LinearLayout addPaymentLinearLayout = null;
    private LoadingView vehicleLoadingView = null;
    private Button continueButton = null;
    // Built in onCreate with a runnable that calls proceedWithParking, and given both validators.
    // Each validator reports its outcome through validationFinished(true or false) from its own
    // check method.
    private AsyncValidationContext validationContext = null;
    private AsyncValidator spaceNumberValidator = null;
    private AsyncValidator vehicleValidator = null;
    // Regenerated on every start-stop attempt as a random UUID with its dashes removed, giving 32
    // hex characters. The same value is sent in the verification request and again inside the
    // parking-active request, so the two calls share it.
    private String token = "";
    private LayoutInflater inflater = null;
    private Tracker mTracker;
    private LinearLayout paymentMethodsList = null;
    // Null until loadPaymentMethods or a tap on an allowed row picks a method. The Continue click
    // shows a dialog while it is null, and the space text watcher keeps Continue disabled. The
    // value is passed to StartDurationActivity and to the start-stop request.
    private Integer selectedBillingMethodId = null;

    // Filled from the "newVehicleVrn" extra of the AddVehicleActivity result. When onResume
    // reloads the vehicle list, a non-empty value makes the vehicle with that VRN win over the
    // default vehicle.
    private String newlyAddedVehicleVrn = null;

    private static final int RESULT_CODE_SCANNER = 42;
    private static String PROMO_CODE_FROM_START_STOP_SESSION = "PROMO_CODE_FROM_START_STOP_SESSION";
    // Comma-separated promo codes. When empty, proceedWithParking fills it from the zone's
    // promotions before showing the start-stop dialog. An empty value is replaced by the
    // no-promocodes text in the parking request.
    private String selectedDiscounts = null;
    // Extra keys and request codes for child screens. 103 comes from the start-stop dialog's
    // add-payment button and 105 is handled the same way: both reload the zone and reopen that
    // dialog. 104 comes from the add-payment row and reloads the payment list. 108 comes from the
    // add-vehicle button.
    private static final String REQUEST_FOR_ADDPAYMENT = "isAddPayment";
    private static final String REQUEST_FOR_ADD_NEW_VEHICLE = "isAddNewVehicle";
    private static final int REQUEST_CODE_ADDPAYMENT = 103;
    private static final int REQUEST_CODE_ADD_MORE_PAYMENT = 104;
    private static final int REQUEST_CODE_ADD_PROMOCODE = 105;
    private static final int REQUEST_CODE_ADD_VEHICLE = 108;
    // Extra key carrying selectedBillingMethodId to StartDurationActivity.
    public static final String TAG_BILLING_METHOD = "TAG_BILLING_METHOD";

    // Hides the keyboard using the decor view's application window token, then sets the soft input
    // mode to always hidden so the keyboard stays down when the window next gains focus. Used by
    // onPause and the Home key handler.
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh state object is created here. ensureDataRestored later compares data with it by
        // reference to decide whether to bind it.
        instanceState = new VehicleLocationSelectionActivityInstanceState();

        // Sends one screen-view hit each time the activity is created.
        mTracker = ((BaseApplication) this.getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Kept for loadPaymentMethods, which inflates one row layout per payment method.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.vehicle_location_selection);

        setHeaderTitle(getString(R.string.vehicle_location_selection_header_text));
        setHeaderIcon(R.drawable.icon_meter_white);
        setButtonBarView(R.id.vehicle_location_selection_continue_button);

        // Reset so that only an add-vehicle result received after this creation can steer the
        // vehicle choice.
        newlyAddedVehicleVrn = null;
        zoneSelectionView = (ZoneSelectionView) findViewById(R.id.vehicle_location_selection_zoneselectionview);
        zoneSelectionView.setBaseActivity(this);
        spaceNumberEditText = (EditText) findViewById(R.id.vehicle_location_selection_space_number_edittext);
        vehicleSpinner = (SelectVehicleSpinner) findViewById(R.id.vehicle_location_selection_vehicle_selectvehiclespinner);
        spaceNumberContainerLinearLayout = (LinearLayout) findViewById(R.id.vehicle_location_selection_space_number_container_linearlayout);
        addVehicleButton = (Button) findViewById(R.id.vehicle_location_selection_vehicle_addition_button);
        addVehicleLinearLayout = (LinearLayout) findViewById(R.id.vehicle_location_selection_add_vehicle_layout);
        addPaymentLinearLayout = (LinearLayout) findViewById(R.id.vehicle_location_selection_add_payment_layout);
        paymentMethodsList = (LinearLayout) findViewById(R.id.payment_methods_list);
        existingVehicleLinearLayout = (LinearLayout) findViewById(R.id.vehicle_location_selection_existing_vehicle_layout);
        continueButton = (Button) findViewById(R.id.vehicle_location_selection_continue_button);
        vehicleLoadingView = (LoadingView) findViewById(R.id.vehicle_location_selection_vehicle_loadingview);
        vehicleAddedOrNot = (TextView) findViewById(R.id.vehicle_location_selection_vehicle_added_or_not_textview);
        paymentNotAdded = (TextView) findViewById(R.id.vehicle_location_selection_no_payment_method_text);
        vehicleLoadingViewContainerLinearLayout = (LinearLayout) findViewById(R.id.vehicle_location_selection_vehicle_loadingview_container_linearlayout);

        // The error views are attached to the edit text and the spinner, so validation messages
        // appear next to the field they concern.
        spaceNumberErrorView = new ValidationErrorView(this, spaceNumberEditText);
        vehicleErrorView = new ValidationErrorView(this, vehicleSpinner);

        // The add-payment row opens PaymentMethodSettingsActivity with request code 104, and
        // onActivityResult reloads the payment list on any result for that code. Each click
        // handler here sends an event hit, flushes locally queued hits, then sends a screen view.
        addPaymentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Add payment button Clicked").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                Intent intent = new Intent(VehicleLocationSelectionActivity.this, PaymentMethodSettingsActivity.class);
                intent.putExtra(REQUEST_FOR_ADDPAYMENT, true);
                startActivityForResult(intent, REQUEST_CODE_ADD_MORE_PAYMENT);
            }
        });
        // The new vehicle's VRN comes back under code 108. It only affects selection when onResume
        // reloads the list, which happens only while neither the session nor the spinner holds a
        // vehicle.
        addVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Add Vehicle button Clicked").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                Intent addVehicleIntent = new Intent(getApplicationContext(), AddVehicleActivity.class);
                addVehicleIntent.putExtra(REQUEST_FOR_ADD_NEW_VEHICLE, true);
                startActivityForResult(addVehicleIntent, REQUEST_CODE_ADD_VEHICLE);
            }
        });
        // Instead of letting the zone view take zone input, this ends the screen with
        // RESULT_CANCELED and a "ZONE_ENTRY" extra, leaving zone entry to the calling screen.
        zoneSelectionView.setZoneNumberPressedOverrideRunnable(new Runnable() {
            @Override
            public void run() {
                // Return to the previous activity, flagging that a zone entry was requested.
                Intent intent = new Intent();
                intent.putExtra("ZONE_ENTRY", "Zone_entry");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // The session zone is updated before updateControls runs, because loadPaymentMethods and
        // the validators read the zone from the session rather than from the view.
        zoneSelectionView.setZoneUpdatedRunnable(new Runnable() {
            @Override
            public void run() {
                getSession(ParkingSession.class).zone = zoneSelectionView.getZone();
                updateControls();
            }
        });

        // Fetched once per creation. Its result feeds the duplicate check in the Continue handler,
        // and its success also calls updateControls.
        obtainParkingActions();

        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Continue Button clicked").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                // Continue is refused until a payment method is selected. This dialog's listener
                // only dismisses it and re-enables the controls.
                if(selectedBillingMethodId == null){
                    OKDialog.show(VehicleLocationSelectionActivity.this, "no_payment_method_selected",
                            getString(R.string.vehicle_location_selection_no_vehicle_error_dialog_title),
                            getString(R.string.vehicle_location_selection_primary_payment_select_payment_method));
                }
                else{
                    // Looks for the first active parking action whose zone id equals the session
                    // zone's id and whose car VRN equals the selected vehicle's VRN. For example,
                    // with the session in zone 500 and vehicle ABC123, an active action for ABC123
                    // in zone 500 triggers the confirm dialog; one for another car or zone does
                    // not. When activeSessions is still null, the check is skipped entirely.
                    boolean duplicateFound = false;
                    ParkingAction duplicateParkingAction = null;
                    if(activeSessions != null){
                        for(ParkingAction activeSession : activeSessions) {
                            if(activeSession != null){
                                if (getSession(ParkingSession.class).zone != null && getSession(ParkingSession.class).zone.getZoneId()
                                        == activeSession.getZone().getZoneId() && vehicleSpinner.getSelectedVehicle().getVrn().equals(activeSession.getCar().getVrn())) {
                                    duplicateFound = true;
                                    duplicateParkingAction = activeSession;
                                    break;
                                }
                            }
                        }

                        if(duplicateFound) {
                            // The stop time has each "T" replaced by " at ", so a value of the
                            // form dateTtime reads as "date at time" inside the message.
                            String duplicateMsg = "You already have an active parking session in this zone which will end  " + duplicateParkingAction.getStopLocal().replaceAll("T", " at ") + "AM. Do you want to continue starting another parking session in this zone?";

                            // The answer is handled by duplicateDialogOnButtonListener, which
                            // calls onContinue only for the Continue button.
                            ConfirmDialog.show(VehicleLocationSelectionActivity.this, "duplicate_dialog",
                                    "Duplicate parking session detected", duplicateMsg, ConfirmDialog.ConfirmDialogModes.CancelContinue);
                        }else{
                            onContinue();
                        }
                    }else{
                        onContinue();
                    }
                }
            }
        });



        // The runnable is the single route into proceedWithParking.
        validationContext = new AsyncValidationContext(this, new Runnable() {
            @Override
            public void run() {
                proceedWithParking();
            }
        });

        // Each validator is tied to its input view and runs its check method. That method must end
        // with validationFinished on every path so the context can settle.
        spaceNumberValidator = new AsyncValidator(spaceNumberEditText, new Runnable() {
            @Override
            public void run() {
                performSpaceValidation();
            }
        });

        vehicleValidator = new AsyncValidator(vehicleSpinner, new Runnable() {
            @Override
            public void run() {
                performVehicleParkedCheck();
            }
        });

        // Each new spinner choice is written to the session first, because
        // performVehicleParkedCheck reads the vehicle from the session, and then the vehicle check
        // is run again.
        vehicleSpinner.setOnSelectedVehicleChangedListener(new SelectVehicleSpinner.OnSelectedVehicleChangedListener() {
            @Override
            public void onSelectedVehicleChanged(Vehicle vehicle) {
                ParkingSession parkingSession = getSession(ParkingSession.class);
                parkingSession.vehicle = vehicle;

                vehicleValidator.validate(true);
            }
        });

        spaceNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Uses the same rule that loadPaymentMethods applies for pay-by-space zones: Continue
            // needs non-empty space text and a chosen billing method.
            @Override
            public void afterTextChanged(Editable s) {
                // Continue needs both a space number and a selected payment method
                if(spaceNumberEditText.getText().length() == 0 || selectedBillingMethodId==null){
                    continueButton.setEnabled(false);
                }
                else {
                    continueButton.setEnabled(true);
                }
            }

        });

        // Both validators are registered, so validateAll in onContinue covers the space check and
        // the vehicle check.
        validationContext.addValidator(spaceNumberValidator);
        validationContext.addValidator(vehicleValidator);

        // Set the initial visibility of controls
        hide(spaceNumberContainerLinearLayout);

        vehicleLoadingView.hide();
        hide(vehicleLoadingViewContainerLinearLayout);

    }

    // This method will restore data if it has not done so already;
    // else it will do nothing.  This is called in onResume and also by
    // procedures that may be executed between Activity.onCreate and
    // Activity.onResume.
    private void ensureDataRestored() {
        // The reference comparison makes this run once. On the first call data is null, so it
        // adopts instanceState and binds the eval flow to this activity and its dialog buttons.
        // Later calls do nothing. onActivityResult calls it because it can run before onResume.
        if (data != instanceState) {
            // Restore instance state.
            data = (VehicleLocationSelectionActivityInstanceState)instanceState;
            data.eval.setBaseActivity(this);
            data.eval.registerButtonListeners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must run before anything touches data.eval, such as proceedWithParking's eval branch.
        ensureDataRestored();

        // When the session already has a vehicle, the spinner shows it and nothing else in this
        // method runs. The vehicle fetch and the zone restore below happen only when both the
        // session and the spinner lack a vehicle.
        if (getSession(ParkingSession.class).vehicle != null) {
            vehicleSpinner.setSelectedVehicle(getSession(ParkingSession.class).vehicle);
            show(vehicleSpinner);
        } else if (vehicleSpinner.getSelectedVehicle() == null) {
            // Controls stay disabled until the vehicle list arrives. updateControls re-enables
            // them once both a zone and a vehicle are set.
            disableAll();

            // Picks the vehicle whose VRN matches newlyAddedVehicleVrn (case-insensitive) when
            // that value is non-empty; otherwise the first vehicle flagged default; otherwise the
            // first in the list. For example, with [A default, B] and new VRN "b", B is picked;
            // with no new VRN, A. An empty list leaves null, shows the add-vehicle layout and
            // disables the controls.
            AndroidRestHandler handler = new AndroidRestHandler<GetVehicleListConversation>() {
                @Override
                public void onSuccess() {
                    Vehicle vehicle = null;
                    for (Vehicle vehicleTemp : getConversation().getVehicles()) {
                        if (newlyAddedVehicleVrn != null && !newlyAddedVehicleVrn.equalsIgnoreCase("")) {
                            if (vehicleTemp.getVrn().equalsIgnoreCase(newlyAddedVehicleVrn)) {
                                vehicle = vehicleTemp;
                                break;
                            }
                        } else {
                            if (vehicleTemp.isDefault()) {
                                vehicle = vehicleTemp;
                                break;
                            }
                        }
                    }

                    if (getConversation().getVehicles().size() > 0) {
                        vehicleAddedOrNot.setText(getString(R.string.vehicle_location_selection_instructions_text));
                        addVehicleLinearLayout.setVisibility(View.GONE);
                        existingVehicleLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        vehicleAddedOrNot.setText(getString(R.string.vehicle_location_selection_vehicle_not_yet_added_text));
                        addVehicleLinearLayout.setVisibility(View.VISIBLE);
                        existingVehicleLinearLayout.setVisibility(View.GONE);
                        disableAll();
                    }

                    if (vehicle == null && getConversation().getVehicles().size() > 0) {
                        vehicle = getConversation().getVehicles().get(0);
                    }

                    vehicleSpinner.setSelectedVehicle(vehicle);
                    show(vehicleSpinner);

                    vehicleLoadingView.hide();

                    hide(vehicleLoadingViewContainerLinearLayout);

                    updateControls();
                }

                @Override
                public void onFailure() {
                    // On failure the loading view shows its error state and the spinner stays
                    // hidden.
                    super.onFailure();
                    vehicleLoadingView.showError();
                }
            };
            // NeverShow is used because this screen shows its own loading view in place of the
            // spinner.
            apiCall(new GetVehicleListConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
            show(vehicleLoadingViewContainerLinearLayout);
            hide(vehicleSpinner);

            vehicleLoadingView.show();

            // The zone is restored in this priority order. A session zone that already has park
            // info is used directly. A session zone without park info is fetched again by its
            // internal code. A favorite zone is fetched the same way. Otherwise a signage code is
            // handed to the zone view, together with the last known location when one exists.
            if (zoneSelectionView.getZone() == null) {
                if (getSession(ParkingSession.class) != null) {
                    ParkingSession parkingSession = getSession(ParkingSession.class);

                    if (parkingSession.zone != null) {
                        if (parkingSession.zone.getParkInfo() != null) {
                            zoneSelectionView.setZone(parkingSession.zone);
                            updateControls();
                        } else {
                            loadZoneFromInternalZoneCode(parkingSession.zone.getInternalZoneCode());
                        }
                    } else if (parkingSession.favoriteZone != null) {
                        loadZoneFromInternalZoneCode(parkingSession.favoriteZone.getInternalZoneCode());
                    } else if (parkingSession.signageCode != null) {
                        Location l = UITools.getLastKnownLocation(this);

                        if (l != null) {
                            zoneSelectionView.setUserLocation((float) l.getLatitude(), (float) l.getLongitude());
                        }

                        zoneSelectionView.setDisplaySignageCode(parkingSession.signageCode);
                    }
                }
            } else {
                updateControls();
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the base class pauses.
        hideSoftKeyboard(this);
        super.onPause();
    }

    // Both Home and Back clear the session's space number and the field, so a stale space is not
    // reused. Back falls out of the switch without hiding the keyboard, and the base class still
    // handles both keys normally.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_HOME: {
                getSession(ParkingSession.class).spaceNumber = null;
                spaceNumberEditText.setText("");
                hideSoftKeyboard(this);
                break;
            }
            case KeyEvent.KEYCODE_BACK: {
                getSession(ParkingSession.class).spaceNumber = null;
                spaceNumberEditText.setText("");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Called at the start of onContinue and of both validator checks, so the session reflects what
    // is on screen. The space number is copied only when the EditText's own visibility is VISIBLE;
    // otherwise it is cleared to null.
    @Override
    public void onUpdateSession(Session session) {
        // Get the current session data from the screen and load it into the session object:
        if (session instanceof ParkingSession) {
            ParkingSession parkingSession = (ParkingSession) session;

            parkingSession.zone = zoneSelectionView.getZone();
            parkingSession.vehicle = vehicleSpinner.getSelectedVehicle();
            if (spaceNumberEditText.getVisibility() == View.VISIBLE) {
                parkingSession.spaceNumber = spaceNumberEditText.getText().toString();
            } else {
                parkingSession.spaceNumber = null;
            }
        }
    }

    // Disables the zone view while the zone is fetched by internal code, with the selected
    // vehicle's id added when there is one. On success the first returned zone is shown and
    // updateControls runs. Both success and failure re-enable the zone view.
    public void loadZoneFromInternalZoneCode(String internalZoneCode) {
        // Create handler to receive response
        AndroidRestHandler handler = new AndroidRestHandler<GetParkingZoneConversation>() {
            @Override
            public void onSuccess() {
                zoneSelectionView.setZone(getConversation().getZones().get(0));
                zoneSelectionView.reenableControl();

                updateControls();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                zoneSelectionView.reenableControl();
            }
        };

        GetParkingZoneConversation conversation = new GetParkingZoneConversation();
        conversation.setInternalZoneCode(internalZoneCode);

        Vehicle selectedVehicle = vehicleSpinner.getSelectedVehicle();

        if (selectedVehicle != null) {
            conversation.getParameters().setVehicleId(selectedVehicle.getVehicleId());
        }

        zoneSelectionView.disableControl();
        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    // Re-evaluates the screen for the current zone. It returns early with no zone, and also when
    // parking is blocked for a reason other than "PaymentMethod", showing that reason and skipping
    // the space field and the payment load. A "PaymentMethod" block only hides the error and
    // continues, so the payment rows are still loaded and show which methods the zone accepts.
    public void updateControls() {
        Zone zone = zoneSelectionView.getZone();
        Vehicle vehicle = vehicleSpinner.getSelectedVehicle();
        ParkingSession parkingSession = getSession(ParkingSession.class);

        if(zone == null){
            return;
        } else if (zone.getParkInfo() != null && !zone.getParkInfo().isParkingAllowed() ) {
            if (!zone.getParkInfo().getParkingNotAllowedFlag().equalsIgnoreCase("PaymentMethod")) {
                zoneSelectionView.getLocationErrorView().showError(zone.getParkInfo().getParkingNotAllowedReason());
                return;
            } else {
                zoneSelectionView.getLocationErrorView().hideError();
            }
        } else {
            zoneSelectionView.getLocationErrorView().hideError();
        }

        // Type 1 zones take no space number. proceedWithParking sends this same type into the
        // garage-implementation branch.
        if(zone.getTypeId() == 1) {
            // Eval
            spaceNumberEditText.setText("");
            hide(spaceNumberContainerLinearLayout);
        } else {
            L.spam("<-------------------->");

            // For pay-by-space zones the field is prefilled from the session's space number, then
            // from the favorite zone's space number, else left empty. It then gets focus with the
            // caret at the end and the keyboard shown.
            if (zone.getParkInfo() != null && zone.getParkInfo().isPayBySpace()) {
                if (parkingSession.spaceNumber != null && parkingSession.spaceNumber.length() > 0) {
                    spaceNumberEditText.setText(parkingSession.spaceNumber);
                } else if (parkingSession.favoriteZone != null && parkingSession.favoriteZone.getSpaceNumber() != null && parkingSession.favoriteZone.getSpaceNumber().length() > 0) {
                    spaceNumberEditText.setText(parkingSession.favoriteZone.getSpaceNumber());
                } else {
                    spaceNumberEditText.setText("");
                }
                show(spaceNumberContainerLinearLayout);
                L.spam("Requesting focus and showing keyboard");
                spaceNumberEditText.requestFocus();
                spaceNumberEditText.setSelection(spaceNumberEditText.getText().length());
                UITools.showKeyboard(this);
            } else {
                hide(spaceNumberContainerLinearLayout);
            }
        }

        // Determine if all fields are valid and enable/disable continue button:
        if (zone != null && vehicle != null) {
            enableAll();
        }

        // Continue is disabled here regardless of the branch above. Only the delayed
        // loadPaymentMethods, a payment row tap or the space text watcher enables it again.
        continueButton.setEnabled(false);

        // The Handler is created on the thread running updateControls, which is the UI thread for
        // these callers. Each call queues another payment load 500 ms later.
        android.os.Handler handlers = new android.os.Handler();
        handlers.postDelayed(new Runnable() {
            public void run() {
                loadPaymentMethods();
            }
        }, 500);


    }

    // Disables the controls first. Every error dialog's listener, and every failed validator path,
    // calls enableAll again. The checks run in order — zone, vehicle, then space for pay-by-space
    // zones — and only when all pass does validateAll start the asynchronous validators.
    public void onContinue() {
        disableAll();
        onUpdateSession(getSession(ParkingSession.class));

        ParkingSession parkingSession = getSession(ParkingSession.class);
        String title, message;

        if (parkingSession.zone == null) {
            title = getString(R.string.vehicle_location_selection_no_zone_error_dialog_title);
            message = getString(R.string.vehicle_location_selection_no_zone_error_dialog_message);

            OKDialog.show(VehicleLocationSelectionActivity.this, "no_zone_error_dialog", title, message);
        } else if (parkingSession.vehicle == null) {
            title = getString(R.string.vehicle_location_selection_no_vehicle_error_dialog_title);
            message = getString(R.string.vehicle_location_selection_no_vehicle_error_dialog_message);

            OKDialog.show(VehicleLocationSelectionActivity.this, "no_vehicle_error_dialog", title, message);
        } else if (parkingSession.zone.getParkInfo().isPayBySpace() && (parkingSession.spaceNumber == null || parkingSession.spaceNumber.length() == 0)) {
            title = getString(R.string.vehicle_location_selection_no_space_error_dialog_title);
            message = getString(R.string.vehicle_location_selection_no_space_error_dialog_message);

            OKDialog.show(VehicleLocationSelectionActivity.this, "no_space_error_dialog", title, message);
        } else {
            validationContext.validateAll();
        }
    }

    // Syncs the session and clears the old error. A server check runs only for zones that are
    // pay-by-space and require space validation; other zones pass at once. With a courteous
    // validation there is no loading indicator and the error shows inline; otherwise the loading
    // indicator shows and a dialog is added.
    public void performSpaceValidation() {
        onUpdateSession(getSession(ParkingSession.class));

        spaceNumberErrorView.hideError();

        final AndroidRestHandler handler = new AndroidRestHandler<GetSpaceValidationConversation>() {
            @Override
            public void onSuccess() {
                GetSpaceValidationConversation result = getConversation();

                if (result.isSpaceValid()) {
                    spaceNumberValidator.validationFinished(true);
                } else {
                    if (spaceNumberValidator.isCourteousValidate()) {
                        spaceNumberErrorView.showError(getString(R.string.vehicle_location_selection_validation_space_invalid_message));
                    } else {
                        spaceNumberErrorView.showError(getString(R.string.vehicle_location_selection_validation_space_invalid_message));
                        OKDialog.show(VehicleLocationSelectionActivity.this, "space_invalid_error_dialog",
                                getString(R.string.vehicle_location_selection_space_invalid_error_dialog_title),
                                getString(R.string.vehicle_location_selection_space_invalid_error_dialog_message));
                    }
                    // Re-enables what onContinue disabled, so the user can correct the space
                    // number.
                    enableAll();
                    spaceNumberValidator.validationFinished(false);
                }
            }

            @Override
            public void onFailure() {
                // A failed request reports the space as valid, so a network error does not block
                // the flow at this step.
                spaceNumberValidator.validationFinished(true);
            }
        };

        ParkingSession parkingSession = getSession(ParkingSession.class);

        if (parkingSession != null) {
            if (parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().isPayBySpace() && parkingSession.zone.getParkInfo().isRequireSpaceValidation()) {
                GetSpaceValidationConversation conversation = new GetSpaceValidationConversation();

                conversation.setInternalZoneCode(parkingSession.zone.getInternalZoneCode());
                conversation.setSpaceNumber(parkingSession.spaceNumber);

                if (spaceNumberValidator.isCourteousValidate()) {
                    apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
                } else {
                    apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
                }
            } else {
                spaceNumberValidator.validationFinished(true);
            }
        } else {
            // Without a session there is nothing to validate against, so the check fails.
            spaceNumberValidator.validationFinished(false);
        }
    }

    // Two chained requests. A verification post carrying a new token is sent first. Only when it
    // succeeds is the parking-active post built and sent with the same token. When that succeeds,
    // the zone is stored as recently parked, the settings are saved, the parking session is
    // finished, and the main tabs open at page index 1 with the activities above them cleared.
    private void startStartStopParkingSession() {
        token = UUID.randomUUID().toString().replaceAll("-", "");
        L.msg("StartDuration token created");

        AndroidRestHandler verificationHandler = new AndroidRestHandler<PostVerificationConversation>() {
            @Override
            public void onSuccess() {

                AndroidRestHandler parkingActiveHandler = new AndroidRestHandler<PostParkingActiveConversation>() {
                    @Override
                    public void onSuccess() {
                        ParkingSession parkingSession = getSession(ParkingSession.class);
                        UserSettings userSettings = getUserSettings();

                        userSettings.addRecentlyParkedZone(parkingSession);

                        saveUserSettings(userSettings);
                        finishSession(ParkingSession.class);

                        Intent newIntent = new Intent(VehicleLocationSelectionActivity.this, MainTabContainer.class);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        newIntent.putExtra("TAG_REQUESTED_PAGE_INDEX", 1);
                        startActivity(newIntent);
                    }
                };

                ParkingSession parkingSession = getSession(ParkingSession.class);
                PostParkingActiveConversation conversation = new PostParkingActiveConversation();
                PostParkingActiveConversation.PostParkingActiveConversationParameters parameters = conversation.getParameters();
                PostParkingActiveConversation.Verification verification = new PostParkingActiveConversation.Verification();

                verification.setLpn(parkingSession.vehicle.getVrn());
                verification.setZonecode(parkingSession.zone.getInternalZoneCode());
                verification.setIsExtension(false);
                verification.setToken(token);

                verification.setParkingActionId(conversation.getParkingActionId());
                parameters.setVerificationParameters(verification);
                parameters.setInternalZoneCode(parkingSession.zone.getInternalZoneCode());

                // The app's own package name is sent as the source app key. It stays an empty
                // string if the package manager is missing or the lookup throws.
                PackageManager packageManager = VehicleLocationSelectionActivity.this.getPackageManager();
                String packageName = "";
                if (packageManager != null) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(VehicleLocationSelectionActivity.this.getPackageName(), 0);
                        packageName = packageInfo.packageName;
                    } catch (PackageManager.NameNotFoundException nameNotFoundException) {

                    }
                }

                parameters.setSourceAppKey(packageName);
                // Start-stop sessions are sent with a duration of 0 minutes.
                parameters.setDurationInMinutes(0);
                parameters.setVehicleId(parkingSession.vehicle.getVehicleId());
                parameters.setSelectedBillingMethodId(selectedBillingMethodId);

                // An empty or null discount list is sent as the localized no-promocodes text,
                // never as an empty string.
                if(selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase(""))
                    parameters.setSelectedDiscounts(selectedDiscounts);
                else
                    parameters.setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));


                // The push token and device type are added only when a non-empty registration id
                // is stored in the app settings.
                if (getAppSettings().getGcmRegistrationId() != null && getAppSettings().getGcmRegistrationId().length() > 0) {
                    parameters.setPushToken(getAppSettings().getGcmRegistrationId());
                    parameters.setDevice(Configuration.getInstance().getPushTokenDevice());
                }

                if (parkingSession.spaceNumber != null && parkingSession.spaceNumber.length() > 0) {
                    parameters.setSpaceNumber(parkingSession.spaceNumber);
                }

                apiCall(conversation, parkingActiveHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            }

            @Override
            public void onFailure() {
                // Only a failed verification shows this dialog. The parking-active step starts
                // only after verification succeeds.
                OKDialog.show(VehicleLocationSelectionActivity.this, "error_dialog",
                        getString(R.string.vehicle_location_start_zone_parking_verification_error_dialog_title),
                        getString(R.string.vehicle_location_start_zone_parking_verification_error_dialog_message));
            }
        };

        PostVerificationConversation verificationConversation = new PostVerificationConversation();
        verificationConversation.getParameters().setVerificationToken(token);
        apiCall(verificationConversation, verificationHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    // Null until obtainParkingActions succeeds. It may also be null if the response carries no
    // list, in which case the duplicate check is skipped.
    private ArrayList<ParkingAction> activeSessions = null;

    private void obtainParkingActions() {
        AndroidRestHandler handler = new AndroidRestHandler<GetParkingActionListConversation>() {
            @Override
            public void onSuccess() {
                // Parking Session List
                activeSessions = getConversation().getParkingActions();
                updateControls();
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        };
        apiCall(new GetParkingActionListConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
    }

    // Mirrors performSpaceValidation for the vehicle. Without a vehicle it fails at once, with a
    // dialog only for a non-courteous validation. Otherwise the able-to-park check runs; the
    // vehicle passes when it can park, and fails with an inline error, plus a dialog when not
    // courteous, when it is already parked in a start-stop session.
    private void performVehicleParkedCheck() {
        onUpdateSession(getSession(ParkingSession.class));

        vehicleErrorView.hideError();

        RestTools.VehicleAbleToParkHandler handler = new RestTools.VehicleAbleToParkHandler() {
            @Override
            public void onVehicleAbleToPark() {
                vehicleValidator.validationFinished(true);
            }

            @Override
            public void onVehicleAlreadyParkedInStartStop() {
                if (vehicleValidator.isCourteousValidate()) {
                    vehicleErrorView.showError(getString(R.string.vehicle_location_selection_validation_vehicle_already_parked_message));
                } else {
                    OKDialog.show(VehicleLocationSelectionActivity.this, "vehicle_parked_error_dialog",
                            getString(R.string.vehicle_location_selection_vehicle_parked_error_dialog_title),
                            getString(R.string.vehicle_location_selection_vehicle_parked_error_dialog_message));
                    vehicleErrorView.showError(getString(R.string.vehicle_location_selection_validation_vehicle_already_parked_message));
                }
                // Re-enables the controls that onContinue disabled before the validators ran.
                enableAll();
                vehicleValidator.validationFinished(false);
            }
        };

        ParkingSession parkingSession = getSession(ParkingSession.class);

        if(parkingSession.vehicle == null){
            if (!vehicleValidator.isCourteousValidate()) {
                vehicleErrorView.showError(getString(R.string.vehicle_location_selection_validation_no_vehicle_selected_message));
                OKDialog.show(VehicleLocationSelectionActivity.this, "no_vehicle_error_dialog",
                        getString(R.string.vehicle_location_selection_no_vehicle_error_dialog_title),
                        getString(R.string.vehicle_location_selection_no_vehicle_error_dialog_message));
            }
            enableAll();
            vehicleValidator.validationFinished(false);
        }else {
            RestTools.performVehicleAbleToParkCheck(this, handler, parkingSession.vehicle, vehicleValidator.isCourteousValidate());
        }
    }

    // Reached only through the validation context's runnable. Type 1 zones must list exactly one
    // garage implementation: "eval" starts the eval flow and "amano" opens AmanoActivity, each
    // matched case-insensitively, and any other value gets a dialog. Start-duration zones open
    // StartDurationActivity with the chosen billing method. All other zones go to the start-stop
    // confirmation dialog.
    private void proceedWithParking() {
        L.spam("Proceeding with parking!");

        ParkingSession parkingSession = getSession(ParkingSession.class);

        if(parkingSession.zone.getTypeId() == 1) {
            // EVAL!
            if (parkingSession.zone.getGarageImplementations().length != 1) {
                OKDialog.show(this, "more_than_one_garage_implementation_dialog", getString(R.string.vehicle_location_selection_more_than_one_garage_implementation_dialog_message));
            } else {
                if (parkingSession.zone.getGarageImplementations()[0].equalsIgnoreCase("eval")) {
                    // Depends on data having been set by ensureDataRestored, which onResume and
                    // onActivityResult call.
                    data.eval.startEvalFlow();
                } else if (parkingSession.zone.getGarageImplementations()[0].equalsIgnoreCase("amano")) {
                    Intent intent = new Intent(this, AmanoActivity.class);
                    startActivity(intent);
                } else {
                    OKDialog.show(this, "unknown_garage_implementation_dialog", getString(R.string.vehicle_location_selection_unknown_garage_implementation_dialog_message));
                }
            }
        } else if (parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().isStartDuration()) {
            Intent intent = new Intent(this, StartDurationActivity.class);
            intent.putExtra(TAG_BILLING_METHOD, selectedBillingMethodId);
            // Request code 0 is not one of the handled codes, so its result goes to the eval flow
            // in onActivityResult.
            startActivityForResult(intent, 0);
        } else {
            // When no discounts are chosen, every promotion code of the zone is joined with
            // commas. For example, codes P1, P2 and P3 give "P1" after the first pass, "P1,P2"
            // after the second and "P1,P2,P3" at the end. A zone with an empty promotion list
            // leaves "", which the parking request later replaces with the no-promocodes text.
            if((selectedDiscounts==null || selectedDiscounts.equalsIgnoreCase(""))&& zoneSelectionView.getZone() != null
                    && zoneSelectionView.getZone().getParkInfo() != null && zoneSelectionView.getZone().getParkInfo().getPromotion() != null){
                selectedDiscounts="";
                for (int i = 0; i < zoneSelectionView.getZone().getParkInfo().getPromotion().size(); i++) {
                    if(selectedDiscounts != null && selectedDiscounts.equalsIgnoreCase("")){
                        selectedDiscounts = zoneSelectionView.getZone().getParkInfo().getPromotion().get(i).getPromoCode();
                    }else {
                        selectedDiscounts = selectedDiscounts+","+zoneSelectionView.getZone().getParkInfo().getPromotion().get(i).getPromoCode();
                    }
                }
            }
            StartStopConfirmDialog.show(VehicleLocationSelectionActivity.this, "start_stop_confirmation_dialog", getSession(ParkingSession.class),selectedDiscounts);
        }
    }

    // Built with the same tag string that proceedWithParking and onActivityResult use to show the
    // dialog. Start Parking sends an analytics event and starts the two-step request. Add Payment
    // opens payment settings with code 103, after which onActivityResult refreshes the zone and
    // shows the dialog again. Every button dismisses the dialog and re-enables the controls.
    public BaseDialog.OnButtonListener startStopConfirmationDialogOnButtonListener = new BaseDialog.OnButtonListener(this, "start_stop_confirmation_dialog") {
        @Override
        public void onButton(Enum button) {
            if (button == StartStopConfirmDialog.StartStopConfirmDialogButtons.StartParking) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Dialog Button Click").setAction("Start parking button clicked for a start-stop zone.").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                startStartStopParkingSession();
            } else if (button == StartStopConfirmDialog.StartStopConfirmDialogButtons.AddPayment) {
                Intent intent = new Intent(VehicleLocationSelectionActivity.this, PaymentMethodSettingsActivity.class);
                intent.putExtra(REQUEST_FOR_ADDPAYMENT, true);
                VehicleLocationSelectionActivity.this.startActivityForResult(intent, REQUEST_CODE_ADDPAYMENT);
            }
            getDialog().dismiss();

            enableAll();
        }
    };

    // Only Continue proceeds to onContinue, and any other button just dismisses. No enableAll is
    // needed because the Continue handler disables nothing before showing this dialog.
    private BaseDialog.OnButtonListener duplicateDialogOnButtonListener = new BaseDialog.OnButtonListener(this, "duplicate_dialog") {
        @Override
        public void onButton(Enum button) {
            if (button == ConfirmDialog.ConfirmDialogButtons.Continue) {
                onContinue();
            }
            getDialog().dismiss();
        }
    };

    // Each error-dialog listener below only dismisses its dialog and re-enables the controls that
    // onContinue or a failed validator disabled. Its tag must equal the tag passed to
    // OKDialog.show for that error.
    private BaseDialog.OnButtonListener noZoneErrorDialogOnButtonListener = new BaseDialog.OnButtonListener(this, "no_zone_error_dialog") {
        @Override
        public void onButton(Enum button) {
            getDialog().dismiss();
            enableAll();
        }
    };

    private BaseDialog.OnButtonListener noParkingErrorDialogOnButtonListener = new BaseDialog.OnButtonListener(this, "no_parking_error_dialog") {
        @Override
        public void onButton(Enum button) {
            getDialog().dismiss();
            enableAll();
        }
    };

    private BaseDialog.OnButtonListener noVehicleErrorDialogOnButtonListener = new BaseDialog.OnButtonListener(this, "no_vehicle_error_dialog") {
        @Override
        public void onButton(Enum button) {
            getDialog().dismiss();
            enableAll();
        }
    };

    private BaseDialog.OnButtonListener noSpaceErrorDialogOnButtonListener = new BaseDialog.OnButtonListener(this, "no_space_error_dialog") {
        @Override
        public void onButton(Enum button) {
            getDialog().dismiss();
            enableAll();
        }
    };

    // Pairs with the dialog the Continue handler shows while selectedBillingMethodId is null.
    private BaseDialog.OnButtonListener noPaymentMethodSelectedOnButtonListener = new BaseDialog.OnButtonListener(this, "no_payment_method_selected") {
        @Override
        public void onButton(Enum button) {
            getDialog().dismiss();
            enableAll();
        }
    };

    // Codes 103 and 105 reload the session zone, with the vehicle id when there is one, and show
    // the start-stop dialog again with the refreshed zone; resultCode is not checked. Code 104
    // reloads the payment list. Code 108 stores the returned VRN, or keeps the old one when no
    // intent comes back. Every code except 108, including 103 to 105 and 0, is also forwarded to
    // the eval flow.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_ADDPAYMENT || requestCode == REQUEST_CODE_ADD_PROMOCODE) {
            AndroidRestHandler handler = new AndroidRestHandler<GetParkingZoneConversation>() {
                @Override
                public void onSuccess() {
                    Zone zone = getConversation().getZones().get(0);

                    ParkingSession parkingSession = getSession(ParkingSession.class);

                    if (parkingSession != null) {
                        parkingSession.zone = zone;

                        StartStopConfirmDialog.show(VehicleLocationSelectionActivity.this, "start_stop_confirmation_dialog", parkingSession,selectedDiscounts);
                    }
                }
            };
            ParkingSession parkingSession = getSession(ParkingSession.class);
            if (parkingSession != null) {
                GetParkingZoneConversation conversation = new GetParkingZoneConversation();

                // The internal zone code is set both on the conversation and on its parameters.
                conversation.setInternalZoneCode(parkingSession.zone.getInternalZoneCode());
                conversation.getParameters().setInternalZoneCode(parkingSession.zone.getInternalZoneCode());

                if (parkingSession.vehicle != null) {
                    conversation.getParameters().setVehicleId(parkingSession.vehicle.getVehicleId());
                }

                apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            }

        }
        if(requestCode == REQUEST_CODE_ADD_MORE_PAYMENT){
            loadPaymentMethods();
        }
        if(requestCode == REQUEST_CODE_ADD_VEHICLE){
            if(intent != null){
                newlyAddedVehicleVrn = intent.getStringExtra("newVehicleVrn");
            }
        }else{
            // Send all other results to the appropriate modules via Activity Data:
            ensureDataRestored();
            data.eval.onActivityResult(requestCode, resultCode, intent);
        }


    }

    // Called from updateControls and onActivityResult to load the user's
    // payment methods and show them, marking those not accepted in the zone
    private void loadPaymentMethods() {
        // Rebuilds the payment rows each time it runs; updateControls and onActivityResult can
        // call it repeatedly. Each sorted item can yield a credit card row, a PayPal row and a
        // wallet row. Each row records the item's index as its position so
        // isPreferredMethodIsAllowed can check the source item later.
        AndroidRestHandler handler = new AndroidRestHandler<GetPaymentMethodsConversation>() {
            @Override
            public void onSuccess() {
                ArrayList<PaymentMethods.PaymentMethodsSortedList> paymentMethodsSortedArray = getConversation().getPaymentMethodsSorted();

                ParkingSession parkingSession = getSession(ParkingSession.class);

                if(parkingSession != null) {
                    if(paymentMethodsSortedArray.size() > 0) {
                        ArrayList<PaymentMethodsEntry> paymentMethodEntries = new ArrayList<PaymentMethodsEntry>();

                        for (int d = 0; d < paymentMethodsSortedArray.size(); d++) {
                            PaymentMethods.PaymentMethodsSortedList paymentMethodsSorted = paymentMethodsSortedArray.get(d);

                            // The card brand is mapped to its display name. The American Express
                            // display name is swapped for the server's spelling so it can match
                            // the zone's accepted list case-insensitively. A missing zone list
                            // means the card counts as not available in the zone.
                            if (paymentMethodsSorted.getBillingType().equalsIgnoreCase("Creditcard")) {
                                PaymentMethods.CardInfo cardInfo = paymentMethodsSorted.getCreditCard();
                                String[] zoneAcceptedCardTypes = null;
                                if(parkingSession != null && parkingSession.zone != null &&
                                        parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPaymentOptions() != null) {
                                    zoneAcceptedCardTypes = parkingSession.zone.getParkInfo().getPaymentOptions().getCreditCardTypesAccepted();
                                }

                                String externalSourcetypeTemp = cardInfo.getExternalSourceType();
                                String cardType1 = CreditCardTools.getDisplayCardType(VehicleLocationSelectionActivity.this, cardInfo.getCardBrand()); // card type
                                PaymentMethods.PaymentMethodsSortedList paymentMethods = paymentMethodsSorted;
                                PaymentMethodsEntry entryTemp = new PaymentMethodsEntry();

                                entryTemp.billingMethodId = paymentMethods.getBillingMethodId();
                                entryTemp.preferred = paymentMethods.isPreferred();
                                entryTemp.position = d;
                                if(cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_american_express_display_text))){
                                    cardType1 = getResources().getString(R.string.credit_card_tools_american_express_text_from_server);
                                }

                                boolean availableInZone = false;
                                if(zoneAcceptedCardTypes != null){
                                    for(int e = 0; e < zoneAcceptedCardTypes.length; e++){
                                        if(cardType1.equalsIgnoreCase(zoneAcceptedCardTypes[e])){
                                            availableInZone = true;
                                        }
                                    }
                                }

                                // External wallet sources take precedence over the brand for the
                                // icon. Each icon has a dimmed variant for cards the zone does not
                                // accept. An unrecognized brand leaves iconResourceId at 0, which
                                // hides the icon when the row is built.
                                if("VisaCheckout".equalsIgnoreCase(externalSourcetypeTemp)) {
                                    if(availableInZone) {
                                        entryTemp.iconResourceId = (R.drawable.visa_checkout);
                                    }else{
                                        entryTemp.iconResourceId = (R.drawable.visa_checkout_ghost);
                                    }
                                }else if("MasterPass".equalsIgnoreCase(externalSourcetypeTemp)){
                                    if(availableInZone){
                                        entryTemp.iconResourceId = (R.drawable.masterpass);
                                    }else{
                                        entryTemp.iconResourceId = (R.drawable.masterpass_ghost);
                                    }
                                }else if (cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_visa_display_text))) {
                                    if(availableInZone) {
                                        entryTemp.iconResourceId = (R.drawable.creditcard_visa);
                                    }else{
                                        entryTemp.iconResourceId = (R.drawable.creditcard_visa_off);
                                    }
                                } else if (cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_american_express_text_from_server)) || cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_american_express_text_from_server_one))) {
                                    if(availableInZone) {
                                        entryTemp.iconResourceId = (R.drawable.creditcard_amex);
                                    }else{
                                        entryTemp.iconResourceId = (R.drawable.creditcard_amex_off);
                                    }
                                } else if (cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_jcb_display_text))) {
                                    if(availableInZone) {
                                        entryTemp.iconResourceId = (R.drawable.creditcard_jcb);
                                    }else{
                                        entryTemp.iconResourceId = (R.drawable.creditcard_jcb_off);
                                    }
                                } else if (cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_mastercard_display_text))) {
                                    if(availableInZone) {
                                        entryTemp.iconResourceId = (R.drawable.creditcard_mastercard);
                                    }else{
                                        entryTemp.iconResourceId = (R.drawable.creditcard_mastercard_off);
                                    }
                                } else if (cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_discover_display_text))) {
                                    if(availableInZone) {
                                        entryTemp.iconResourceId = (R.drawable.creditcard_discover);
                                    }else{
                                        entryTemp.iconResourceId = (R.drawable.creditcard_discover_off);
                                    }
                                }

                                entryTemp.cardNo = cardInfo.getLast4Digits();
                                paymentMethodEntries.add(entryTemp);
                            }

                            // The normal PayPal icon is used unless the zone's payment options
                            // exist and reject PayPal; then the dimmed icon is used. The row text
                            // is always "PayPal".
                            if (paymentMethodsSorted.getPayPal() != null) {
                                PaymentMethods.PaymentMethodsSortedList paymentMethods = paymentMethodsSorted;
                                PaymentMethodsEntry entryTemp = new PaymentMethodsEntry();
                                entryTemp.iconResourceId = (R.drawable.paypal);
                                entryTemp.preferred = paymentMethods.isPreferred();
                                entryTemp.position = d;
                                if(parkingSession != null && parkingSession.zone != null &&
                                        parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPaymentOptions() != null) {
                                    if (parkingSession.zone.getParkInfo().getPaymentOptions().isPaypalAccepted()) {
                                        entryTemp.iconResourceId = (R.drawable.paypal);
                                    } else {
                                        entryTemp.iconResourceId = (R.drawable.paypal_ghost);
                                    }
                                }

                                entryTemp.billingMethodId = paymentMethodsSorted.getBillingMethodId();
                                entryTemp.cardNo = "PayPal";
                                paymentMethodEntries.add(entryTemp);
                            }

                            // The row text is the wallet balance formatted as US currency, so a
                            // balance of 12.5 shows as "$12.50". The icon is dimmed only when the
                            // zone's payment options exist and reject the wallet.
                            if (paymentMethodsSorted.getWallet() != null) {
                                PaymentMethods.PaymentMethodsSortedList paymentMethods = paymentMethodsSorted;
                                PaymentMethodsEntry entry_Wallet = new PaymentMethodsEntry();
                                entry_Wallet.iconResourceId = (R.drawable.mitavik_wallet);
                                entry_Wallet.preferred = paymentMethods.isPreferred();
                                entry_Wallet.position = d;
                                if(parkingSession != null && parkingSession.zone != null &&
                                parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPaymentOptions() != null){
                                    if(parkingSession.zone.getParkInfo().getPaymentOptions().isWalletAccepted()){
                                        entry_Wallet.iconResourceId = (R.drawable.mitavik_wallet);
                                    }
                                    else{
                                        entry_Wallet.iconResourceId = (R.drawable.mitavik_wallet_ghost);
                                    }
                                }

                                entry_Wallet.billingMethodId = paymentMethods.getBillingMethodId();
                                entry_Wallet.cardNo = NumberFormat.getCurrencyInstance(Locale.US).format(paymentMethodsSorted.getWallet().getBalance());
                                paymentMethodEntries.add(entry_Wallet);

                            }
                        }

                        // Old rows are removed so repeated loads do not stack duplicate rows.
                        if(paymentMethodsList.getChildCount() > 0){
                            paymentMethodsList.removeAllViews();
                        }

                        paymentNotAdded.setText("");
                        addPaymentLinearLayout.setBackground(null);
                        boolean primaryPayFound = false;



                        // Create payment methods view and pass ImageView and TextView to it along with the parameters
                        for (int i = 0; i < paymentMethodEntries.size(); i++) {
                            final PaymentMethodsEntry entry = paymentMethodEntries.get(i);
                            View paymentMethodView = inflater.inflate(R.layout.payment_method_in_parking_screen_layout, null);
                            TextView cardNumberTextView = (TextView) paymentMethodView.findViewById(R.id.payment_method_card_number_detail);
                            ImageView iconView = (ImageView) paymentMethodView.findViewById(R.id.payment_method_icon);
                            if (entry.iconResourceId > 0) {
                                iconView.setImageResource(entry.iconResourceId);
                                iconView.setVisibility(View.VISIBLE);
                            } else {
                                iconView.setVisibility(View.GONE);
                            }

                            cardNumberTextView.setText(entry.cardNo);
                            if(entry.preferred){
                                // A rejected preferred method asks the user to add another method,
                                // with a red border, when it is the only method. With several
                                // methods it only shows the not-allowed text.
                                if(!isPreferredMethodIsAllowed(paymentMethodsSortedArray.get(entry.position))){
                                    if(paymentMethodEntries.size() == 1){
                                        paymentNotAdded.setText(getString(R.string.vehicle_location_selection_primary_payment_method_not_allowed_add_another));
                                        addPaymentLinearLayout.setBackground(getResources().getDrawable(R.drawable.red_border));
                                    }else {
                                        paymentNotAdded.setText(getString(R.string.vehicle_location_selection_primary_payment_method_not_allowed));
                                        addPaymentLinearLayout.setBackground(null);
                                    }
                                }else {
                                    selectedBillingMethodId = entry.billingMethodId;
                                    if(parkingSession.zone != null && parkingSession.zone.getParkInfo() != null &&
                                            parkingSession.zone.getParkInfo().isPayBySpace()){
                                        if(spaceNumberEditText.getText().length() > 0){
                                            continueButton.setEnabled(true);
                                        }
                                        else {
                                            continueButton.setEnabled(false);
                                        }
                                    }else {
                                        continueButton.setEnabled(true);
                                    }
                                    paymentMethodView.setBackground(getResources().getDrawable(R.drawable.primary_payment_method_background));
                                    paymentNotAdded.setText("");
                                    primaryPayFound = true;
                                }
                            }else{

                                if(paymentMethodEntries.size() == 1 && isPreferredMethodIsAllowed(paymentMethodsSortedArray.get(entry.position))){
                                    selectedBillingMethodId = entry.billingMethodId;
                                    if(parkingSession.zone != null && parkingSession.zone.getParkInfo() != null &&
                                            parkingSession.zone.getParkInfo().isPayBySpace()){
                                        if(spaceNumberEditText.getText().length() > 0){
                                            continueButton.setEnabled(true);
                                        }
                                        else {
                                            continueButton.setEnabled(false);
                                        }
                                    }else {
                                        continueButton.setEnabled(true);
                                    }
                                    paymentMethodView.setBackground(getResources().getDrawable(R.drawable.primary_payment_method_background));
                                    paymentNotAdded.setText("");
                                    primaryPayFound = true;
                                }
                                else if(isPreferredMethodIsAllowed(paymentMethodsSortedArray.get(entry.position)) && !primaryPayFound){
                                    selectedBillingMethodId = entry.billingMethodId;
                                    if(parkingSession.zone != null && parkingSession.zone.getParkInfo() != null &&
                                            parkingSession.zone.getParkInfo().isPayBySpace()){
                                        if(spaceNumberEditText.getText().length() > 0){
                                            continueButton.setEnabled(true);
                                        }
                                        else {
                                            continueButton.setEnabled(false);
                                        }
                                    }else {
                                        continueButton.setEnabled(true);
                                    }
                                    paymentMethodView.setBackground(getResources().getDrawable(R.drawable.primary_payment_method_background));
                                    paymentNotAdded.setText("");
                                    addPaymentLinearLayout.setBackground(null);
                                    primaryPayFound = true;
                                }
                            }

                            // Rows wrap their content with margins of 10 on the left, right and
                            // bottom.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10,0,10,10);
                            paymentMethodView.setTag(entry);

                            // Only methods the zone allows can be selected by a tap: all row
                            // backgrounds are reset, then the tapped row is highlighted and its
                            // billing id stored. A tap on a rejected method changes nothing but
                            // the message, with a red border when it is the only method.
                            paymentMethodView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PaymentMethodsEntry paymentMethodsEntry = (PaymentMethodsEntry) v.getTag();
                                    if(isPreferredMethodIsAllowed(paymentMethodsSortedArray.get(paymentMethodsEntry.position))) {
                                        for (int k = 0; k < paymentMethodsList.getChildCount(); k++) {
                                            paymentMethodsList.getChildAt(k).setBackground(getResources().getDrawable(R.drawable.payment_method_background));
                                        }
                                        selectedBillingMethodId = paymentMethodsEntry.billingMethodId;
                                        if (parkingSession.zone != null && parkingSession.zone.getParkInfo() != null &&
                                                parkingSession.zone.getParkInfo().isPayBySpace()) {
                                            if (spaceNumberEditText.getText().length() > 0) {
                                                continueButton.setEnabled(true);
                                            } else {
                                                continueButton.setEnabled(false);
                                            }
                                        } else {
                                            continueButton.setEnabled(true);
                                        }
                                        v.setBackground(getResources().getDrawable(R.drawable.primary_payment_method_background));
                                        addPaymentLinearLayout.setBackground(null);
                                        paymentNotAdded.setText("");
                                    }
                                    else if(paymentMethodEntries.size() == 1){

                                        paymentNotAdded.setText(getString(R.string.vehicle_location_selection_primary_payment_method_not_allowed_add_another));
                                        addPaymentLinearLayout.setBackground(getResources().getDrawable(R.drawable.red_border));
                                    }
                                    else {
                                        paymentNotAdded.setText(getString(R.string.vehicle_location_selection_primary_payment_method_not_allowed));
                                        addPaymentLinearLayout.setBackground(null);
                                    }
                                }
                            });
                            paymentMethodsList.addView(paymentMethodView, params);
                        }
                        // Sets the summary message after all rows are built. It overrides the
                        // messages set inside the loop, and the red border marks the add-payment
                        // row whenever no method was selected in this pass.
                        if (!primaryPayFound){
                            if(paymentMethodEntries.size() == 1 && // if only one payment method is available and it is not allowed in parking screen
                                    !isPreferredMethodIsAllowed(paymentMethodsSortedArray.get(0)) ){
                                paymentNotAdded.setText(getString(R.string.vehicle_location_selection_primary_payment_method_not_allowed_add_another));
                            }else
                                paymentNotAdded.setText(getString(R.string.vehicle_location_selection_primary_payment_method_not_allowed));

                            addPaymentLinearLayout.setBackground(getResources().getDrawable(R.drawable.red_border));
                        } else{
                            paymentNotAdded.setText("");
                            addPaymentLinearLayout.setBackground(null);
                        }
                        // The add-payment row is hidden once there are 4 or more payment rows.
                        if(paymentMethodEntries.size() >= 4){
                            addPaymentLinearLayout.setVisibility(View.GONE);
                        }else {
                            addPaymentLinearLayout.setVisibility(View.VISIBLE);
                        }
                        // selectedBillingMethodId is not reset at the start of a load, so this
                        // branch runs only when neither this load nor an earlier one or a tap set
                        // it. It then shows the zone's not-allowed reason instead of the generic
                        // text.
                        if(!primaryPayFound && selectedBillingMethodId == null){
                            if(parkingSession.zone != null && parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getParkingNotAllowedReason() != null) {
                                paymentNotAdded.setText(parkingSession.zone.getParkInfo().getParkingNotAllowedReason());
                                addPaymentLinearLayout.setVisibility(View.VISIBLE);
                                addPaymentLinearLayout.setBackground(getResources().getDrawable(R.drawable.red_border));
                            }
                        }
                    }
                    else{
                        // With no payment methods at all, the add-payment row is shown with a red
                        // border and the no-payment message.
                        paymentNotAdded.setText(getString(R.string.vehicle_location_selection_no_payment_method_text));
                        addPaymentLinearLayout.setVisibility(View.VISIBLE);
                        addPaymentLinearLayout.setBackground(getResources().getDrawable(R.drawable.red_border));

                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        };
        GetPaymentMethodsConversation conversation = new GetPaymentMethodsConversation();

        // Requests the methods as an ordered list; that order decides which allowed method is
        // picked first in the loop.
        conversation.setOrderedList(true);
        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);

    }

    // This method will return true if the payment type is allowed in the selected zone
    // else it will return false
    private boolean isPreferredMethodIsAllowed(PaymentMethods.PaymentMethodsSortedList paymentMethodsSortedArray){

        // A credit card is allowed when its mapped brand appears in the zone's accepted card
        // types. A card that does not match falls through to the PayPal and wallet checks for the
        // same item. PayPal and the wallet follow the zone's accept flags. Any missing session,
        // zone, park info or payment options gives false, as does an item of no known kind.
        ParkingSession parkingSession = getSession(ParkingSession.class);
        if (paymentMethodsSortedArray.getBillingType().equalsIgnoreCase("Creditcard")) {
            PaymentMethods.CardInfo cardInfo = paymentMethodsSortedArray.getCreditCard();
            String[] zoneAcceptedCardTypes = null;
            if(parkingSession != null && parkingSession.zone != null &&
                    parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPaymentOptions() != null) {
                zoneAcceptedCardTypes = parkingSession.zone.getParkInfo().getPaymentOptions().getCreditCardTypesAccepted();
            }

            String cardType1 = CreditCardTools.getDisplayCardType(VehicleLocationSelectionActivity.this, cardInfo.getCardBrand()); // card type
            if(cardType1.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_american_express_display_text)))
                cardType1 = getResources().getString(R.string.credit_card_tools_american_express_text_from_server);
            if(zoneAcceptedCardTypes != null){
                for(int e = 0; e < zoneAcceptedCardTypes.length; e++){
                    if(cardType1.equalsIgnoreCase(zoneAcceptedCardTypes[e])){
                        return true;
                    }
                }
            }
        }

        if (paymentMethodsSortedArray.getPayPal() != null) {
            if(parkingSession != null && parkingSession.zone != null &&
                    parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPaymentOptions() != null) {
                if(parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPaymentOptions().isPaypalAccepted())
                    return true;
                else
                    return false;
            }
        }

        if (paymentMethodsSortedArray.getWallet() != null) {
            if(parkingSession != null && parkingSession.zone != null &&
                    parkingSession.zone.getParkInfo() != null && parkingSession.zone.getParkInfo().getPaymentOptions() != null) {
                if(parkingSession.zone.getParkInfo().getPaymentOptions().isWalletAccepted())
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    // One payment row. position indexes into the sorted list used to build it, iconResourceId 0
    // means no icon, and cardNo is the row text: last four digits, "PayPal" or the wallet balance.
    private class PaymentMethodsEntry {
        private Integer billingMethodId = null;
        private int position = 0;
        private boolean preferred = false;
        private int iconResourceId = 0;
        private String cardNo = "";
    }

    // Null until ensureDataRestored adopts instanceState. The eval branch of proceedWithParking
    // and onActivityResult go through it.
    private VehicleLocationSelectionActivityInstanceState data = null;

    // Carries the EvalFlow as the activity's instance state; ensureDataRestored rebinds it to the
    // current activity and its dialog buttons.
    public static class VehicleLocationSelectionActivityInstanceState extends BaseActivity.InstanceState {
        public EvalFlow eval = new EvalFlow();
    }
}
