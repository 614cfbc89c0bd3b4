/*
 * Confirmation screen for a parking purchase. It reads the zone, vehicle, duration and price held
 * in the shared ParkingSession, shows them, and on the main button runs one of three server flows:
 * a new timed parking, a start/stop parking with zero duration, or an extension of the parking
 * action passed in TAG_EXTEND. Each flow first posts a fresh random verification token, and only
 * after that call succeeds does it send the parking request built from the session. onCreate reads
 * the intent extras that set the mode flags and billing method before it calls initializeUI, and
 * the later refresh paths call initializeUI again. The edit icons either leave this screen, open
 * the duration screen, or open the vehicle picker, whose result replaces the session vehicle and
 * redraws.
 */
package us.mitavik.android.ui.screens.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;
import java.util.UUID;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator.LoadingModes;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.broadcastreceivers.GCMBroadcastReceiver;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.config.Configuration;
import us.mitavik.android.config.UserSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.tools.DateTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.general.StartDurationActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.screens.tabs.SessionsTab;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PostParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.PutParkingActiveConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.price.GetParkingZonePriceConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.verification.PostVerificationConversation;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * The annotation lists the sessions this screen works with; every method here reads the
 * ParkingSession through getSession, and when that returns null initializeUI draws nothing and the
 * request builders send nothing.
 */
@SuppressWarnings("deprecation")
@SessionReceiver(sessions = { ParkingSession.class, UserSession.class })
public class ConfirmParkingActivity extends BaseHeaderActivity {

	// Extra put as true on the intent that opens VehicleSettingsActivity for a result from the
	// vehicle edit icon.
	public static final String	CHANGE_PARKING_VEHICLE = "CHANGE_PARKING_VEHICLE";
	// Extra holding a JSON-serialized ParkingAction; its presence switches this screen into extend
	// mode, and it is passed on to StartDurationActivity when the duration is edited.
	public static final String	TAG_EXTEND = "TAG_EXTEND";
	// Integer extra with the billing method id; read only when present, so its absence stays
	// distinguishable from an id of 0.
	public static final String	TAG_BILLING_METHOD = "TAG_BILLING_METHOD";
	// Static so the value outlives this activity, which finishes right after setting it; this
	// class only ever sets it to true.
	public static boolean		isEditDurationClicked = false;
	// Request code used when opening the vehicle picker and matched in onActivityResult.
	public static final int		CHANGE_PARKING_VEHICLE_REQUEST = 1000;

	// Regenerated on each button press; the same value goes into the verification call and into
	// the Verification block of the following parking request, which links the two calls.
	private String				token = "";
	private TextView			zoneNumberTextView;
	private TextView			zoneNameTextView;
	private TextView			vehicleNumberView;
	private TextView			vehicleNameTextView;
	private TextView			parkingDurationTextView;
	private TextView			parkingCostTextView;
	private TextView 			parkingStartTimeTextView;
	private TextView 			parkingEndTimeTextView;
	private Button				parkingButton;
	private ImageView 			editZoneNumberImageView;
	private ImageView 			editParkingVehicleImageView;
	private ImageView 			editParkingDurationImageView;

	private Tracker				mTracker;

	// Nothing in this class assigns a value here, so every request falls back to the no-promocodes
	// string resource.
	private String				selectedDiscounts = "";
	// Stays null unless TAG_EXTEND was passed; the extend success handler and the PUT request read
	// its id.
	private ParkingAction extendParkingAction = null;
	// Null when no TAG_BILLING_METHOD extra was given; passed unchanged into every price and
	// parking request.
	private Integer			selectedBillingMethodId = null;
	
	// Set from the presence of TAG_EXTEND; it takes precedence over start/stop mode when the
	// button is pressed.
	private boolean isExtendParkingRequest=false;
	// Start/stop mode hides the duration, times and cost, and starts parking with a duration of 0.
	private boolean	isStartStopZoneParking = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeaderTitle(getString(R.string.confirm_parking));
		
		setContentView(R.layout.confirm_parking_activity_layout);
		
		setButtonBarView(R.id.button_layout);
		divider.setVisibility(View.INVISIBLE);
		((RelativeLayout)findViewById(R.id.base_linear_lyauout)).setBackgroundResource(R.drawable.nyc_background);
		
		 // Missing extra means a normal timed parking.
		 isStartStopZoneParking = getIntent().getBooleanExtra("IS_START_STOP_ZONE_PARKING", false);
		
        // an extend request carries the parking action that is to be extended
        if (getIntent().hasExtra(TAG_EXTEND)) 
        {
            isExtendParkingRequest=true;
        	// Deserializes into a fresh ParkingAction; the header title switches to the extend
        	// text.
        	extendParkingAction = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(TAG_EXTEND), new ParkingAction());
			setHeaderTitle(getString(R.string.start_duration_extend_header_text));
        }

		// One screen view is sent per creation of this activity.
		mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// The hasExtra check keeps the 0 default from ever being used; without the extra the id
		// stays null.
		if (getIntent().hasExtra(TAG_BILLING_METHOD)) {
			selectedBillingMethodId = getIntent().getIntExtra(TAG_BILLING_METHOD, 0);
		} else {
			selectedBillingMethodId = null;
		}

		// Must run after the mode flags and billing id are set, since initializeUI reads all of
		// them.
		initializeUI();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the vehicle picker is accepted; a cancelled picker leaves the
		// session vehicle unchanged.
		if(requestCode == CHANGE_PARKING_VEHICLE_REQUEST && resultCode == Activity.RESULT_OK) {
			String parkingVehicle = data.getStringExtra("SELECTED_PARKING_VEHICLE");
			Vehicle selectedVehicle = Pancake.make(JsonSerializer.class).deserialize(parkingVehicle, new Vehicle());
			ParkingSession ps = getSession(ParkingSession.class);
			// Writing into the shared session makes the later parking requests use the new
			// vehicle; initializeUI then redraws with it.
			ps.vehicle = selectedVehicle;
			initializeUI();
		}
		
	}

	// Rebuilds every field from the session and re-attaches all listeners; setOnClickListener
	// replaces the earlier listener, so repeat calls do not stack handlers.
	private void initializeUI() 
	{
		final ParkingSession session = getSession(ParkingSession.class);

		// With no parking session nothing is drawn and the button keeps no listener.
		if (session != null) {
			if(!isStartStopZoneParking) {
				parkingDurationTextView = (TextView) findViewById(R.id.label_parking_duration);
				// totalMinutes is shown split into days, hours and minutes.
				parkingDurationTextView.setText(DateTools.formatDurationInDHM(session.totalMinutes));

				parkingStartTimeTextView = (TextView) findViewById(R.id.start_date_time);
				parkingEndTimeTextView = (TextView) findViewById(R.id.end_date_time);
				//set start and end time
				if(session.priceResponse != null && session.priceResponse.getParkingStartTimeLocal() != null)
				{
					parkingStartTimeTextView.setText(DateTools.formatDateNYC(this,session.priceResponse.getParkingStartTimeLocal(),false).toString());
					parkingEndTimeTextView.setText(DateTools.formatDateNYC(this,session.priceResponse.getParkingStopTimeLocal(),false).toString());
				}
			}

			zoneNumberTextView = (TextView) findViewById(R.id.zone_number);
			// Concatenating with an empty string turns the value into text for setText.
			zoneNumberTextView.setText("" + session.zone.getSignageCode());

			zoneNameTextView = (TextView) findViewById(R.id.zone_name);
			zoneNameTextView.setText("" + session.zone.getLocationName());

			vehicleNameTextView = (TextView) findViewById(R.id.vehicle_name);
			// A null or empty description falls back to showing getVrn().
			if (session.vehicle.getDescription() != null && session.vehicle.getDescription().length() > 0)
				vehicleNameTextView.setText(session.vehicle.getDescription());
			else
				vehicleNameTextView.setText(session.vehicle.getVrn());

			vehicleNumberView = (TextView) findViewById(R.id.vehicle_number);
			// For state "NY" and vrn "ABC123" this shows "(NY) ABC123".
			vehicleNumberView.setText("(" + session.vehicle.getState() + ") " + session.vehicle.getVrn());
			
			if(!isStartStopZoneParking) {
				parkingCostTextView = (TextView) findViewById(R.id.total_cost_value);
				// Without a price in the session the cost label keeps its previous text.
				if (session.priceResponse != null && session.priceResponse.getPrice() != null)
					parkingCostTextView.setText("" + UITools.formatCurrency(this, session.priceResponse.getPrice().getTotalPrice()));
			}

			parkingButton = (Button) findViewById(R.id.button_start_parking);
			
			// The button label follows the mode; extend mode uses the same text as the header.
			if(isExtendParkingRequest) {
				parkingButton.setText(getString(R.string.start_duration_extend_header_text));
			} else {
				parkingButton.setText(getString(R.string.start_duration_start_button_text));
			}
			
			parkingButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The extend flag is checked first, so an extend request never takes a start
					// path even if the start/stop extra was also set.
					if(isExtendParkingRequest) 
					{
						mTracker.send(new HitBuilders.EventBuilder().setCategory("Dialog Button Click").setAction("Extend Parking clicked").build());
						// Pushes queued analytics hits out right away, before the network flow
						// starts.
						GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
						mTracker.send(new HitBuilders.ScreenViewBuilder().build());
						extendParkingSession();
					}
					else
					{
						mTracker.send(new HitBuilders.EventBuilder().setCategory("Dialog Button Click").setAction("Start Parking clicked").build());
						GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
						mTracker.send(new HitBuilders.ScreenViewBuilder().build());
						
						if(isStartStopZoneParking) {
							startStartStopParkingSession();
						} else {
							startParkingSession();
						}
					}

				}
			});

			editZoneNumberImageView = (ImageView) findViewById(R.id.edit_zone_number);
			editZoneNumberImageView.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Editing the zone simply closes this screen and returns to the one before it.
					finish();
				}
			});

			editParkingDurationImageView = (ImageView) findViewById(R.id.edit_parking_duration);
			editParkingDurationImageView.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Duration can be edited only when the zone's park info allows a start
					// duration; otherwise the tap does nothing.
					if(session.zone.getParkInfo() != null && session.zone.getParkInfo().isStartDuration())
					{
						isEditDurationClicked = true;
						Intent intent = new Intent(ConfirmParkingActivity.this, StartDurationActivity.class);
						if(extendParkingAction != null)
						{
							// Passing the extend action on lets StartDurationActivity receive the
							// same ParkingAction this screen got.
							intent.putExtra(TAG_EXTEND, Pancake.make(JsonSerializer.class).serialize(extendParkingAction));
						}
						// This screen finishes right away, so the duration screen hands the
						// result on to this screen's caller.
						intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(intent);
						finish();
					}
				}
			});

			editParkingVehicleImageView = (ImageView)findViewById(R.id.edit_parking_vehicle);
			editParkingVehicleImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(ConfirmParkingActivity.this, VehicleSettingsActivity.class);
					intent.putExtra(CHANGE_PARKING_VEHICLE, true);
					// The chosen vehicle comes back through onActivityResult under
					// SELECTED_PARKING_VEHICLE.
					startActivityForResult(intent, CHANGE_PARKING_VEHICLE_REQUEST);

					
				}
			});
			
			// An extension keeps the zone and vehicle fixed, so their edit icons are removed; the
			// duration icon stays.
			if (isExtendParkingRequest) {
				editZoneNumberImageView.setVisibility(View.GONE);
				editParkingVehicleImageView.setVisibility(View.GONE);
			} else {
				editZoneNumberImageView.setVisibility(View.VISIBLE);
				editParkingVehicleImageView.setVisibility(View.VISIBLE);
			}
			
			// Runs after the common setup so it can hide the duration and cost sections that were
			// laid out above.
			if(isStartStopZoneParking) {
				setupUIForStartStopZoneParking();
			}

		}
	}
	
	// Start/stop flow: a UUID with hyphens removed gives a 32-character hex token, which is posted
	// for verification; only that call's onSuccess builds and posts the parking request.
	private void startStartStopParkingSession() {
		token = UUID.randomUUID().toString().replaceAll("-", "");
		L.msg("StartDuration Token generated");

		AndroidRestHandler verificationHandler = new AndroidRestHandler<PostVerificationConversation>() {

			@Override
			public void onSuccess() {
				// Runs once the parking is created: records the zone as recently parked, ends the
				// parking session and opens the tabs on page index 1.
				AndroidRestHandler parkingActiveHandler = new AndroidRestHandler<PostParkingActiveConversation>() {

					@Override
					public void onSuccess() {
						ParkingSession session = getSession(ParkingSession.class);
						UserSettings userSettings = getUserSettings();
						userSettings.addRecentlyParkedZone(session);
						saveUserSettings(userSettings);
						finishSession(ParkingSession.class);
						Intent sessionTabsIntent = new Intent(ConfirmParkingActivity.this, MainTabContainer.class);
						// CLEAR_TOP removes the activities above an existing MainTabContainer, so
						// the purchase screens are not left on the back stack.
						sessionTabsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						sessionTabsIntent.putExtra("TAG_REQUESTED_PAGE_INDEX", 1);
						startActivity(sessionTabsIntent);
					}
				};

				ParkingSession session = getSession(ParkingSession.class);
				// The session is read again here because it may have ended while verification was
				// running; in that case no parking request is sent.
				if (session != null) {
					PostParkingActiveConversation parkingActive = new PostParkingActiveConversation();
					new PostParkingActiveConversation.PostParkingActiveConversationParameters();
					PostParkingActiveConversation.Verification verification = new PostParkingActiveConversation.Verification();
					// The verification block repeats the plate, zone and token so the server can
					// match this request to the verified token.
					verification.setLpn(session.vehicle.getVrn());
					verification.setZonecode(session.zone.getInternalZoneCode());
					verification.setIsExtension(false);
					verification.setToken(token);
					verification.setParkingActionId(parkingActive.getParkingActionId());
					parkingActive.getParameters().setVerificationParameters(verification);

					parkingActive.getParameters().setInternalZoneCode(session.zone.getInternalZoneCode());

					// Stays an empty string if the package lookup fails.
					String packageName = "";
					PackageManager packageManager = getPackageManager();
					if (packageManager != null) {
						try {
							packageName = packageManager.getPackageInfo(getPackageName(), 0).packageName;
						} catch (PackageManager.NameNotFoundException e) {
							// Do nothing
						}
					}
					parkingActive.getParameters().setSourceAppKey(packageName);
					// Zero minutes marks a start/stop parking.
					parkingActive.getParameters().setDurationInMinutes(0);
					parkingActive.getParameters().setVehicleId(session.vehicle.getVehicleId());
					parkingActive.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);
					UITools.getLastKnownLocation(ConfirmParkingActivity.this);

					// An empty discount string is replaced by the no-promocodes text before
					// sending.
					if (selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase("")) {
						parkingActive.getParameters().setSelectedDiscounts(selectedDiscounts);
					} else {
						parkingActive.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
					}
					// The push token and device are sent only when a non-empty registration id is
					// stored.
					if(getAppSettings().getGcmRegistrationId() != null && getAppSettings().getGcmRegistrationId().length() > 0) {
						parkingActive.getParameters().setPushToken(getAppSettings().getGcmRegistrationId());
						parkingActive.getParameters().setDevice(Configuration.getInstance().getPushTokenDevice());
					}
					// The space number is optional and sent only when non-empty.
					if (session.spaceNumber != null && session.spaceNumber.length() > 0) {
						parkingActive.getParameters().setSpaceNumber(session.spaceNumber);
					}

					apiCall(parkingActive, parkingActiveHandler, LoadingModes.AlwaysShow);
				}
			}

			@Override
			public void onFailure() {
				// On verification failure only a dialog is shown; the session stays intact so the
				// user can press the button again.
				OKDialog.show(ConfirmParkingActivity.this, "error_dialog",
						getString(R.string.vehicle_location_start_zone_parking_verification_error_dialog_title),
						getString(R.string.vehicle_location_start_zone_parking_verification_error_dialog_message));
			}
		};

		// The verification call is the first step; everything else happens in its onSuccess
		// handler.
		PostVerificationConversation verification = new PostVerificationConversation();
		verification.getParameters().setVerificationToken(token);
		apiCall(verification, verificationHandler, LoadingModes.AlwaysShow);
	}
	
	// Shows the start/stop message block and hides the duration and cost rows along with their
	// separator.
	private void setupUIForStartStopZoneParking() {
		LinearLayout startStopMessageLayout = (LinearLayout)findViewById(R.id.start_stop_zone_messages_layout);
		
		startStopMessageLayout.setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(R.id.duration_layout)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.total_cost_layout)).setVisibility(View.GONE);
		findViewById(R.id.duration_zone_layout_seperator).setVisibility(View.GONE);
		
		ParkingSession session = getSession(ParkingSession.class);
		TextView maxParkingTimeText = (TextView)findViewById(R.id.start_stop_max_parking_time);
		
		// Integer division turns the maximum parking minutes into whole hours, for example 150
		// minutes becomes 2; without that data the text shows 0.
		if(session.zone !=null && session.zone.getParkInfo()!=null &&
				session.zone.getParkInfo().getMaxParkingTime()!=null)
		{
		maxParkingTimeText.setText(Html.fromHtml(getString(R.string.start_stop_max_parking_time ,  session.zone.getParkInfo().getMaxParkingTime().getTotalMinutes()/60 )));
		}
		else
		{
			maxParkingTimeText.setText(Html.fromHtml(getString(R.string.start_stop_max_parking_time ,  0)));
		}
	}

	// Timed start flow: same two-step chain as the start/stop flow, but it sends
	// session.totalMinutes as the duration and sets no source app key.
	private void startParkingSession() {
		token = UUID.randomUUID().toString().replaceAll("-","");
		L.msg("StartDuration Token generated");

		AndroidRestHandler<PostVerificationConversation> verificationHandler = new AndroidRestHandler<PostVerificationConversation>() {

			@Override
			public void onSuccess() {
				AndroidRestHandler parkingActiveHandler = new AndroidRestHandler<PostParkingActiveConversation>() {

					@Override
					public void onSuccess() {
						ParkingSession session = getSession(ParkingSession.class);
						UserSettings userSettings = getUserSettings();
						userSettings.addRecentlyParkedZone(session);
						saveUserSettings(userSettings);

						userSettings = getUserSettings();
						// The session is ended only after addRecentlyParkedZone has read it.
						finishSession(ParkingSession.class);

						Intent sessionTabsIntent = new Intent(ConfirmParkingActivity.this, MainTabContainer.class);
						sessionTabsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						sessionTabsIntent.putExtra("TAG_REQUESTED_PAGE_INDEX", 1);
						startActivity(sessionTabsIntent);
					}
				};

				// The conversation object is created before the Verification block because that
				// block takes its parking action id.
				PostParkingActiveConversation parkingActive = new PostParkingActiveConversation();
				ParkingSession session = getSession(ParkingSession.class);
				if (session != null) {
					PostParkingActiveConversation.Verification verification = new PostParkingActiveConversation.Verification();
					verification.setLpn(session.vehicle.getVrn());
					verification.setZonecode(session.zone.getInternalZoneCode());
					verification.setIsExtension(false);
					verification.setToken(token);
					verification.setParkingActionId(parkingActive.getParkingActionId());
					parkingActive.getParameters().setVerificationParameters(verification);
					parkingActive.getParameters().setVehicleId(session.vehicle.getVehicleId());
					// The requested duration is the one chosen on the duration screen and shown in
					// the label above.
					parkingActive.getParameters().setDurationInMinutes(session.totalMinutes);

					parkingActive.getParameters().setInternalZoneCode(session.zone.getInternalZoneCode());
					parkingActive.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);

					if (selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase("")) {
						parkingActive.getParameters().setSelectedDiscounts(selectedDiscounts);
					} else {
						parkingActive.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
					}
					if(getAppSettings().getGcmRegistrationId() != null && getAppSettings().getGcmRegistrationId().length() > 0) {
						parkingActive.getParameters().setPushToken(getAppSettings().getGcmRegistrationId());
						parkingActive.getParameters().setDevice(Configuration.getInstance().getPushTokenDevice());
					}
					if (session.spaceNumber != null && session.spaceNumber.length() > 0) {
						parkingActive.getParameters().setSpaceNumber(session.spaceNumber);
					}
					apiCall(parkingActive, parkingActiveHandler, LoadingModes.AlwaysShow);
				}
			}

			@Override
			public void onFailure() {
				// Uses the start-duration error texts, which the extend flow shares.
				OKDialog.show(ConfirmParkingActivity.this, "error_dialog",
						getString(R.string.start_duration_parking_verification_error_dialog_title),
						getString(R.string.start_duration_parking_verification_error_dialog_message));
			}
		};

		PostVerificationConversation verification = new PostVerificationConversation();
		verification.getParameters().setVerificationToken(token);
		apiCall(verification, verificationHandler, LoadingModes.AlwaysShow);
	}

	// Extend flow: after verification it sends a PUT for the existing parking action, then clears
	// that action's reminder alarm and returns its old and new ids to the caller.
	private void extendParkingSession() {

		token = UUID.randomUUID().toString().replaceAll("-","");
		L.msg("StartDuration Token generated");

		AndroidRestHandler verificationHandler = new AndroidRestHandler<PostVerificationConversation>() {

			@Override
			public void onSuccess() {
				AndroidRestHandler parkingActiveHandler = new AndroidRestHandler<PutParkingActiveConversation>() {

					@Override
					public void onSuccess() {
						// The parking session ends before the result is set and the screen
						// finishes.
						finishSession(ParkingSession.class);

						// The caller receives the extended action's id and the id returned by the
						// PUT conversation.
						if(extendParkingAction != null) {
							Intent resultIntent = new Intent();
							resultIntent.putExtra(SessionsTab.EXTENDED_PARKING_ACTION_ID, extendParkingAction.getId());
							resultIntent.putExtra(SessionsTab.NEW_PARKING_ACTION_ID, getConversation().getParkingActionId());
							setResult(Activity.RESULT_OK, resultIntent);
						}
						// Reminder alarms are looked up by the parking action id as a string.
						Map<String,Object[]> alaramsMap = AppSettings.getAlarmsRemindersForSessions(ConfirmParkingActivity.this);

						Object[] alarmValues = alaramsMap.get(String.valueOf(extendParkingAction.getId()));
						AlarmManager am;
						PendingIntent pi;

						Intent intent = new Intent(ConfirmParkingActivity.this, GCMBroadcastReceiver.class);
						intent.putExtra("ParkingActionId", String.valueOf(extendParkingAction.getId()));
						intent.putExtra("Action", "ActiveSessions");
						intent.putExtra("SessionIdAlarm", String.valueOf(extendParkingAction.getId()));
						am = (AlarmManager) ConfirmParkingActivity.this.getSystemService(Context.ALARM_SERVICE);
						// Rebuilds a broadcast PendingIntent with the same receiver class and the
						// old action id as request code, so it matches one registered that way;
						// extras take no part in that match.
						pi = PendingIntent.getBroadcast(ConfirmParkingActivity.this, extendParkingAction.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
						// cancel the alarm
						am.cancel(pi);
						// cancel the pending intent
						pi.cancel();

						// Drops the old id's entry from the map returned above.
						alaramsMap.remove(String.valueOf(extendParkingAction.getId()));

						// Finishing delivers the result set above to the calling screen.
						finish();


					}
				};

				PutParkingActiveConversation parkingActive = new PutParkingActiveConversation();
				ParkingSession session = getSession(ParkingSession.class);
				if (session != null) {
					PostParkingActiveConversation.Verification verification = new PostParkingActiveConversation.Verification();
					verification.setLpn(session.vehicle.getVrn());
					verification.setZonecode(session.zone.getInternalZoneCode());
					// Marks this verification as belonging to an extension rather than a new
					// parking.
					verification.setIsExtension(true);
					verification.setToken(token);
					verification.setParkingActionId(parkingActive.getParkingActionId());
					parkingActive.getParameters().setVerificationParameters(verification);
					parkingActive.getParameters().setVehicleId(session.vehicle.getVehicleId());
					parkingActive.getParameters().setDurationInMinutes(session.totalMinutes);
					parkingActive.getParameters().setDurationInMinutes(session.totalMinutes);

					parkingActive.getParameters().setInternalZoneCode(session.zone.getInternalZoneCode());
					parkingActive.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);

					if (selectedDiscounts != null && !selectedDiscounts.equalsIgnoreCase("")) {
						parkingActive.getParameters().setSelectedDiscounts(selectedDiscounts);
					} else {
						parkingActive.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
					}

					if(getAppSettings().getGcmRegistrationId() != null && getAppSettings().getGcmRegistrationId().length() > 0) {
						parkingActive.getParameters().setPushToken(getAppSettings().getGcmRegistrationId());
						parkingActive.getParameters().setDevice(Configuration.getInstance().getPushTokenDevice());
					}
					if (session.spaceNumber != null && session.spaceNumber.length() > 0) {
						parkingActive.getParameters().setSpaceNumber(session.spaceNumber);
					}
					// The PUT targets the parking action that is being extended.
					parkingActive.setParkingActionIdParameter(extendParkingAction.getId());
					apiCall(parkingActive, parkingActiveHandler, LoadingModes.AlwaysShow);

				}
			}

			@Override
			public void onFailure() {
				// A failed verification leaves the original parking action unchanged.
				OKDialog.show(ConfirmParkingActivity.this, "error_dialog",
						getString(R.string.start_duration_parking_verification_error_dialog_title),
						getString(R.string.start_duration_parking_verification_error_dialog_message));
			}
		};

		// The token is verified first, as in the two start flows.
		PostVerificationConversation verification = new PostVerificationConversation();
		verification.getParameters().setVerificationToken(token);
		apiCall(verification, verificationHandler, LoadingModes.AlwaysShow);

	}

	// Requests a price for the session's vehicle, zone and minutes, stores the reply in the
	// session and redraws through initializeUI.
	private void checkAndUpdatePrice() {

		final ParkingSession session = getSession(ParkingSession.class);
		AndroidRestHandler priceHandler = new AndroidRestHandler<GetParkingZonePriceConversation>() {

			@Override
			public void onSuccess() {
				// The session is captured when the request is built, so the reply is written into
				// that same session object.
				session.priceResponse = getConversation().getPriceResponse();
				initializeUI();
			}
		};

		GetParkingZonePriceConversation conversation = new GetParkingZonePriceConversation();
		conversation.getParameters().setVehicleId(session.vehicle.getVehicleId());
		conversation.getParameters().setInternalZonecode(session.zone.getInternalZoneCode());
		// The quantity is counted in minutes, so 90 total minutes is sent as unit "Minutes" with
		// quantity 90.
		conversation.getParameters().setTimeBlockUnit("Minutes");
		conversation.getParameters().setTimeBlockQuantity(session.totalMinutes);
		conversation.getParameters().setSelectedBillingMethodId(selectedBillingMethodId);
		conversation.getParameters().setSelectedDiscounts(getString(R.string.active_session_page_no_promocodes_text));
		// In extend mode the price is asked for the existing parking action.
		if (extendParkingAction != null) {
			conversation.getParameters().setParkingActionId(extendParkingAction.getId());
		}
		
		apiCall(conversation, priceHandler, LoadingModes.AlwaysShow);
	}
}
