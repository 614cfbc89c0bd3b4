/*
 * Runs the main tabbed screen. onCreate adds five tabs and gates four of them behind the static
 * wallet-cancelled and no-vehicle flags, then fetches server notifications until a response has
 * been received once in this process. On the first resume, onResume picks the starting tab from an
 * intent extra or from a running notification session, which first re-identifies the user and then
 * opens either the sessions tab or a parking-history screen. The side menu is rebuilt from the
 * user session on each show, the sessions tab gets an active-parking count badge, the back key
 * returns to the parking tab, and fine-location permission is requested at most once per instance.
 */
package us.mitavik.android.ui.screens.tabs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import net.sharewire.Nycdot.R;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.SupportMapFragment;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.adapters.MenuItemAdapter;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.dialogs.HelpDialog;
import us.mitavik.android.ui.dialogs.NotificationDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseTabContainer;
import us.mitavik.android.ui.screens.general.IVRActivity;
import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.screens.general.NotificationImageActivity;
import us.mitavik.android.ui.screens.help.AboutActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.settings.CreditCardSettingsActivity;
import us.mitavik.android.ui.screens.settings.FavoriteZonesActivity;
import us.mitavik.android.ui.screens.settings.NotificationsActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryDetailsActivity;
import us.mitavik.android.ui.screens.settings.PaymentMethodSettingsActivity;
import us.mitavik.android.ui.screens.settings.ProfileActivity;
import us.mitavik.android.ui.screens.settings.VehicleSettingsActivity;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.NfcSession;
import us.mitavik.android.ui.systems.session.sessions.NotificationSession;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.identify.GetIdentifyConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.notifications.GetNotificationsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.GetParkingActionListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.history.GetParkingActionHistoryConversation;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.api.rest.data.Notification;
import us.mitavik.api.rest.data.ParkingAction;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * The code below reads UserSession and NotificationSession through getSession, may start a
 * UserSession and finishes the NotificationSession.
 */
@SessionReceiver(sessions = {
	ParkingSession.class,
	UserSession.class,
	NfcSession.class,
	NotificationSession.class
})

public class MainTabContainer extends BaseTabContainer implements SupportMapFragment.StartMap, HelpDialog.HelpDialogListener
{
	// Intent extra key read in onResume; its int value goes to switchTab, and TAB_PARKING is used
	// when the extra lacks an int value.
	public static final String TAG_REQUESTED_PAGE_INDEX = "TAG_REQUESTED_PAGE_INDEX";

	// These indices follow the order of the addTab calls in onCreate; for example TAB_SESSIONS = 1
	// is the second tab added and is also used by getTabView for the badge, so reordering addTab
	// means renumbering these.
	public static final int TAB_PARKING		= 0;
	public static final int TAB_SESSIONS	= 1;
	public static final int TAB_ZONEMAP		= 2;
	public static final int TAB_FINDMYCAR	= 3;
	public static final int TAB_SETTINGS	= 4;
	// Per instance rather than static, and set only when a request is actually issued, so onResume
	// asks at most once per activity instance.
	private boolean hasCheckedPermissions = false;

	private static boolean isFeedbackShown = false;
	// Static, so it outlives activity recreation within the process; once a notifications response
	// succeeds, later onCreate calls skip the fetch.
	private static boolean isNotificationDisplayed = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set the content
		super.onCreate(savedInstanceState);

		// Add tabs
		addTab(ParkingTab.class, R.drawable.meter, "Parking");
		addTab(SessionsTab.class, R.drawable.sessions, "Sessions");
		addTab(ZoneMapTab.class, R.drawable.maps, "Zone Map");
		addTab(FindMyCarTab.class, R.drawable.fmc, "Find My Car");
		addTab(SettingsTab.class, R.drawable.icon_gears_white, "Settings");

		//Add click listeners for tabs
		setTabOnClickListener(ParkingTab.class, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The cancelled wallet alert takes priority over the no-vehicle alert, and the tab
				// switches only when neither flag is set; the sessions, zone map and find-my-car
				// listeners repeat this same gate.
				if(WalletTab.isUserWalletCancelled){
					displayOpenNewWalletAlert();
				}else if (LoginFlow.isComapnySubUserWithNoVehicle){
					displayNoVehicleAlert();
				}else{
					switchTab(TAB_PARKING);
				}
			}
		});

		setTabOnClickListener(SessionsTab.class, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(WalletTab.isUserWalletCancelled){
					displayOpenNewWalletAlert();
				}else if (LoginFlow.isComapnySubUserWithNoVehicle){
					displayNoVehicleAlert();
				}else{
					switchTab(TAB_SESSIONS);
				}
			}
		});

		setTabOnClickListener(ZoneMapTab.class, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(WalletTab.isUserWalletCancelled){
					displayOpenNewWalletAlert();
				}else if (LoginFlow.isComapnySubUserWithNoVehicle){
					displayNoVehicleAlert();
				}else{
					switchTab(TAB_ZONEMAP);
				}
			}
		});

		setTabOnClickListener(FindMyCarTab.class, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(WalletTab.isUserWalletCancelled){
					displayOpenNewWalletAlert();
				}else if (LoginFlow.isComapnySubUserWithNoVehicle){
					displayNoVehicleAlert();
				}else{
					switchTab(TAB_FINDMYCAR);
				}

			}
		});

		// Settings is the one tab with no gate, so it stays reachable while either flag blocks the
		// other tabs.
		setTabOnClickListener(SettingsTab.class, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switchTab(TAB_SETTINGS);
			}
		});

        //checks if notification window has been displayed, if not, get notifications
        if (!isNotificationDisplayed) {
            // Passes the SignIn operation; the handler sets isNotificationDisplayed only on
            // success, so a failed fetch is retried on the next onCreate.
            getNotifications(AndroidRestCommunicator.AppOperation.SignIn);
        }
	}

	// Hides the soft keyboard, picks a starting tab if none is set yet, hides the menu and asks
	// for location permission.
	@Override
	public void onResume()
	{
		super.onResume();

		// Set the default soft behavior
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Check to see if the current tab is set, if not, set it via intents
		if(getCurrentTab() == null)
		{
			// Only runs when no tab is current, which is the first resume; priority is the
			// explicit extra, then the notification flow, then the parking tab.
			if(getIntent().hasExtra(TAG_REQUESTED_PAGE_INDEX)) // Check to see if the intent has the requested page index, if so, switch to it.
			{
				switchTab(getIntent().getIntExtra(TAG_REQUESTED_PAGE_INDEX, TAB_PARKING));
			}
			else if(getSession(NotificationSession.class) != null) // Check to see if the notification session is running, if so, use the notification flow.
			{
				// Grab settings
				final AppSettings settings = AppSettings.loadSettings(this);

				// Set up handlers
				AndroidRestHandler<GetIdentifyConversation> identifyHandler = new AndroidRestHandler<GetIdentifyConversation>()
				{
					// Re-identification succeeded: the stored password is decrypted and
					// re-encrypted with LoginFlow.sKey and saved, then the user session is filled
					// and the notification action decides where to go.
					@Override
					public void onSuccess()
					{
						// Save the settings with the re-encrypted password.
						settings.setUsername(settings.getUsername());
						// The decrypted password is used for re-encryption, for the session
						// credentials and for the IVR extras; it stays null if decryption throws.
						String password = null, encryptedPass=null;
						try {
							password = LoginFlow.decrypt(settings.getPassword(), LoginFlow.sKey);
						}catch (Exception ex){
							ex.printStackTrace();
						}
						try{
							encryptedPass = LoginFlow.encrypt(password, LoginFlow.sKey);
						}catch (Exception ex){

						}
						// The stored password is replaced only when encryption produced a value;
						// otherwise the value already in settings is saved back unchanged.
						if (encryptedPass != null && encryptedPass != ""){
							settings.setPassword(encryptedPass);
						}
						settings.saveSettings(getActivity());

						//--------------- Create the session ---------------
						UserSession session = getSession(UserSession.class);
						// Reuses a running user session, or starts one if none exists.
						if(session == null)
							session = (UserSession) startSession(UserSession.class);

						// The billing flag is read from the response record and set again on the
						// record stored in the session.
						boolean hasBillingMethod = getConversation().getRecord().ishasBillingMethod();

						session.record = getConversation().getRecord();
						session.record.setHasBillingMethod(hasBillingMethod);
						final String u = settings.getUsername();
						session.credentials = new UserCredentials(u, password);
						// Users without an e-mail address are sent to the IVR screen.
						if(session.record.getUserProfile().getEmail() == null){
							String userName = settings.getUsername();
							Intent intentIvr = new Intent(MainTabContainer.this, IVRActivity.class);
							intentIvr.putExtra("username", userName);
							intentIvr.putExtra("password", password);
							startActivity(intentIvr);
						}

						// This branch was entered only because this session existed when onResume
						// ran.
						NotificationSession notificationSession = getSession(NotificationSession.class);

						// Only the exact action "ActiveSessions" opens the sessions tab; every
						// other action goes to the parking-history flow.
						if(notificationSession.action.equals("ActiveSessions"))
						{
							L.spam("Because notification action was ActiveSessions, switching to SessionsTab.");
							switchTab(SessionsTab.class);
						}
						else // Otherwise go to the parking history
						{
							// Get the list of ParkingActions
							L.spam("Getting user's ParkingAction list...");

							// The id is copied into a local before the session is finished on the
							// next line, because the handler below reads it after that.
							int parkingActionId = notificationSession.parkingActionId; // Do this only so it can be used inside onSuccess.
							finishSession(NotificationSession.class);

							AndroidRestHandler<GetParkingActionHistoryConversation> handler = new AndroidRestHandler<GetParkingActionHistoryConversation>()
							{
								@Override
								public void onSuccess()
								{
									ParkingAction parkingAction = null;

									// Linear scan that keeps the first action whose id matches;
									// only page 1 of the history is requested, so an action not on
									// that page falls through to the full history list.
									for(ParkingAction action : getConversation().getParkingActions())
									{
										if(action.getId() == parkingActionId)
										{
											parkingAction = action;
											break;
										}
									}

									if(parkingAction != null)
									{
										L.spam("Sending user to ParkingHistory page with parkingaction of id=" + parkingActionId);
										Intent intent = new Intent(MainTabContainer.this, ParkingHistoryDetailsActivity.class);
										// The matched action is passed as a JSON string under
										// TAG_PARKINGACTION for the details screen to read.
										final String serialize = Pancake.make(JsonSerializer.class).serialize(parkingAction);
										intent.putExtra("TAG_PARKINGACTION", serialize);
										startActivity(intent);
									}
									else
									{
										L.err("Could not find a ParkingHistory session with parking action ID of " + parkingActionId + ".  Taking the user to the full history list.");
										Intent intent = new Intent(MainTabContainer.this, ParkingHistoryActivity.class);
										startActivity(intent);
									}
								}

								@Override
								public void onFailure()
								{
									// On failure the user just stays on the parking tab, which was
									// already selected before the request.
									switchTab(ParkingTab.class);
								}
							};

							// Switches before the request is sent, so a tab is shown behind
							// whichever history screen opens when the response arrives.
							switchTab(ParkingTab.class);

							GetParkingActionHistoryConversation conversation = new GetParkingActionHistoryConversation();
							// Pages start at 1; only this first page is searched for the action
							// id.
							conversation.setRequestedPage(1);
							apiCall(conversation, handler);
						}
					}

					@Override
					public void onFailure()
					{
						// A 401 response gets a wrong-password dialog; any other failure falls
						// back to the base handler.
						if(getConversation().getResponseCode() == 401)
						{
							OKDialog.show(MainTabContainer.this, "password_incorrect_ok_dialog", "Password Incorrect", "Your username/password combination does not appear to be correct.  Please double check that you've typed in your password properly or that you're logging in with the correct account information.");
						}
						else
						{
							super.onFailure();
						}
					}
				};

				GetIdentifyConversation identifyConversation = new GetIdentifyConversation();
				try {
					// If decrypting the stored password throws, setUser is skipped and the
					// identify call is still sent.
					identifyConversation.setUser(new UserCredentials(settings.getUsername(), LoginFlow.decrypt(settings.getPassword(), LoginFlow.sKey)));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Make the API calls
				apiCall(identifyConversation, identifyHandler);
			}
			else
				switchTab(ParkingTab.class);
		}

		// Hide the menu.
		hideMenu();
		// Called on every resume; the hasCheckedPermissions flag keeps the request to a single
		// prompt.
		requestLocationPermissions();
	}

	//##############################################################################
	// Menu controls

	@SuppressWarnings("deprecation")
	public void showMenu()
	{
		// Builds the menu items from scratch each time it is shown, so the optional items follow
		// the current user record.
		ListView v = (ListView) findViewById(R.id.tab_container_menu_container_listview);

		ArrayList<MenuItemAdapter.MenuItem> items = new ArrayList<MenuItemAdapter.MenuItem>();

		final MenuItemAdapter.MenuItem item0 = new MenuItemAdapter.MenuItem();
		item0.text = "Favorite Zones";
		items.add(item0);
		final MenuItemAdapter.MenuItem item1 = new MenuItemAdapter.MenuItem();
		item1.text = "Vehicles";
		items.add(item1);
		// Payment Methods and Promotion Codes appear only when the record allows updates for them,
		// so list positions shift from user to user.
		if(getSession(UserSession.class).record.getPaymentMethods().isAllowsUpdates()){
			final MenuItemAdapter.MenuItem item2 = new MenuItemAdapter.MenuItem();
			item2.text = "Payment Methods";
			items.add(item2);
		}
		final MenuItemAdapter.MenuItem item3 = new MenuItemAdapter.MenuItem();
		item3.text = "User Profile";
		items.add(item3);
		final MenuItemAdapter.MenuItem item4 = new MenuItemAdapter.MenuItem();
		item4.text = "Notifications";
		items.add(item4);
		if(getSession(UserSession.class).record.getPromotions().isAllowsUpdates()){
			final MenuItemAdapter.MenuItem item5 = new MenuItemAdapter.MenuItem();
			item5.text = "Promotion Codes";
			items.add(item5);
		}
		final MenuItemAdapter.MenuItem item6 = new MenuItemAdapter.MenuItem();
		item6.text = "Parking History";
		items.add(item6);
		final MenuItemAdapter.MenuItem item7 = new MenuItemAdapter.MenuItem();
		item7.text = "About";
		items.add(item7);
		final MenuItemAdapter.MenuItem item8 = new MenuItemAdapter.MenuItem();
		item8.text = "Help";
		items.add(item8);
		final MenuItemAdapter.MenuItem item9 = new MenuItemAdapter.MenuItem();
		item9.text = "Sign Out";
		items.add(item9);

		v.setAdapter(new MenuItemAdapter(this, items));
		v.setDividerHeight(0); // Get rid of list item dividers
		v.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Matches on the item text rather than the position, because optional items move
				// positions; for example, without Payment Methods, User Profile sits at position 2
				// instead of 3.
				String text = ((MenuItemAdapter.MenuItem) items.get(position)).text;

				if(text.equals("Favorite Zones"))
					startActivity(new Intent(MainTabContainer.this, FavoriteZonesActivity.class));
				else if(text.equals("Vehicles"))
					startActivity(new Intent(MainTabContainer.this, VehicleSettingsActivity.class));
				else if(text.equals("Payment Methods"))
					startActivity(new Intent(MainTabContainer.this, PaymentMethodSettingsActivity.class));
				else if(text.equals("User Profile"))
					startActivity(new Intent(MainTabContainer.this, ProfileActivity.class));
				else if(text.equals("Notifications"))
					startActivity(new Intent(MainTabContainer.this, NotificationsActivity.class));
				else if(text.equals("Parking History"))
					startActivity(new Intent(MainTabContainer.this, ParkingHistoryActivity.class));
				else if(text.equals("About"))
					startActivity(new Intent(MainTabContainer.this, AboutActivity.class));
				else if(text.equals("Help"))
					startActivity(new Intent(MainTabContainer.this, HelpMenuActivity.class));
				else if(text.equals("Sign Out"))
				{
					// Sign out clears only the stored password and keeps the username, then opens
					// the intro screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
					Intent intent = new Intent(MainTabContainer.this, IntroActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					AppSettings settings = getAppSettings();
					settings.setPassword(null);
					settings.saveSettings(MainTabContainer.this);

					startActivity(intent);

					finish();
				}
			}
		});

		v.setVisibility(ViewGroup.VISIBLE);
	}

	// Silently fetches the active parking actions and shows their count as an overlay badge on the
	// sessions tab view.
	public void showActiveSessionCount()
	{
		AndroidRestHandler<GetParkingActionListConversation> handler = new AndroidRestHandler<GetParkingActionListConversation>()
		{
			@Override
			public void onSuccess()
			{
				// ViewGroup the result for easier use
				ViewGroup group = (ViewGroup) getTabView(TAB_SESSIONS);

				// Grab the view.
				ViewGroup overlay = (ViewGroup) group.findViewById(R.id.active_session_tab_overlay_container_linearlayout);
				TextView counter = null;

				// If the overlay isn't in the view, then setup the overlay view, etc.
				if(overlay == null)
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					overlay = (ViewGroup) inflater.inflate(R.layout.active_session_tab_overlay, getRootView(), false);

					ViewGroup.LayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					overlay.setLayoutParams(p);

					group.addView(overlay);

					// Kept hidden until the count below decides whether it should be visible.
					overlay.setVisibility(View.GONE); // Hide it.
				}

				counter = (TextView) overlay.findViewById(R.id.active_session_tab_overlay_counter_textview);

				int numParkingActions = getConversation().getParkingActions().size();

				// Worked cases: 5 actions shows "5", 120 actions shows ".." so the text fits the
				// badge, and 0 actions hides the badge.
				if(numParkingActions > 0)
				{
					overlay.setVisibility(View.VISIBLE);

					// If it's over 99, just show a placeholder instead of the number.
					if(numParkingActions > 99)
						counter.setText("..");
					else
						counter.setText(numParkingActions + "");
				}
				else
				{
					overlay.setVisibility(View.GONE);
					counter.setText(numParkingActions + "");
				}
			}

			// On failure the badge keeps whatever state it had before.
			@Override
			public void onFailure()
			{
				// Purposefully doing nothing here.  No need to pop up a dialog.
			}
		};

		// NeverShow keeps a loading indicator from covering the screen during this background
		// refresh.
		apiCall(new GetParkingActionListConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
	}

	public void hideMenu()
	{
		ListView v = (ListView) findViewById(R.id.tab_container_menu_container_listview);
		v.setVisibility(View.GONE);
	}

	// Showing rebuilds the list through showMenu, while hiding only changes visibility.
	public void toggleMenu()
	{
		ListView v = (ListView) findViewById(R.id.tab_container_menu_container_listview);

		if(v.getVisibility() == View.GONE)
			showMenu();
		else
			hideMenu();
	}

	public void reparentMenu()
	{
		ListView v = (ListView) findViewById(R.id.tab_container_menu_container_listview);
		reparentToRoot(v);
	}

	// Any visibility other than GONE, including INVISIBLE, counts as visible.
	public boolean isMenuVisible()
	{
		ListView v = (ListView) findViewById(R.id.tab_container_menu_container_listview);
		return v.getVisibility() != View.GONE;
	}

	//##############################################################################
	// Tab change requests

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inspect the physical back button
		if(getCurrentTab() != null) {
			// On the wallet and payment method tabs, back pops the container's fragment back
			// stack; these checks come before the flag gate, so they work even while a flag is
			// set.
			if(keyCode == KeyEvent.KEYCODE_BACK && getCurrentTab().getClass() == WalletTab.class) {
				getCurrentTab().getTabContainer().getSupportFragmentManager().popBackStack();
				return true;
			}

			if(keyCode == KeyEvent.KEYCODE_BACK && getCurrentTab().getClass() == PaymentMethodTab.class) {
				getCurrentTab().getTabContainer().getSupportFragmentManager().popBackStack();
				return true;
			}

			// While either gate flag is set, back gets default handling instead of switching to
			// the parking tab, which would bypass the tab gate.
			if(WalletTab.isUserWalletCancelled || LoginFlow.isComapnySubUserWithNoVehicle){
				return super.onKeyDown(keyCode, event);
			}
			// Back on the sessions, zone map, find-my-car or settings tab returns to the parking
			// tab; on the parking tab it falls through to default handling.
			if(keyCode == KeyEvent.KEYCODE_BACK && getCurrentTab().getClass() == SessionsTab.class) {
				switchTab(ParkingTab.class);
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_BACK && getCurrentTab().getClass() == ZoneMapTab.class) {
				switchTab(ParkingTab.class);
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_BACK && getCurrentTab().getClass() == FindMyCarTab.class) {
				switchTab(ParkingTab.class);
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_BACK && getCurrentTab().getClass() == SettingsTab.class) {
				switchTab(ParkingTab.class);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Sends the app version, OS release and package name with the given operation, and shows each
	// notification that still has display count left.
	@SuppressWarnings("unchecked")
	public void getNotifications(final Enum operation) {

		//set up your conversation handler
		AndroidRestHandler<GetNotificationsConversation> handler = new AndroidRestHandler<GetNotificationsConversation>() {
			@Override
			public void onSuccess() {

                // Set before processing, so even an empty result marks notifications as shown for
                // this process.
                isNotificationDisplayed = true;

                ArrayList<Notification> notificationResults = getConversation().getNotifications();
                // The results are saved first, and the map read back gives a remaining display
                // count for each notification id, keyed by the id as a string.
                AppSettings.saveNotificationsHashMap(getActivity(), notificationResults);
                Map<String, Integer> notificationsMap = AppSettings.getNotificationsHashMap(getActivity());

                String notificationID = "";
                Integer remaining = 0;
                for (int i = 0; i < notificationResults.size(); i++) {
                    Notification notification = notificationResults.get(i);
                    notificationID = String.valueOf(notification.getNotificationId());
                    remaining = notificationsMap.get(notificationID);

                    // A notification is shown only when its count is present and non-zero, and
                    // each showing takes one off; for example, a count of 2 shows now and stores
                    // 1, the next sign-in shows it and stores 0, and after that it is skipped.
                    if (remaining != null && remaining != 0) {

                        // The display type "DialogBox", in any letter case, shows a dialog; any
                        // other type opens the image screen with the message passed as the image
                        // URL.
                        if(notification.getNotificationDisplayType().equalsIgnoreCase("DialogBox")) {
                            NotificationDialog.show(getActivity(), "notification_dialog", notificationResults.get(i));
                        } else {
                            Intent notification_image = new Intent(getActivity(), NotificationImageActivity.class);
                            notification_image.putExtra("ImageURL", notification.getMessage());
                            startActivity(notification_image);
                        }

                        remaining -= 1;
                        notificationsMap.put(notificationID, remaining);
                    }
                }
                // Writes the decremented counts back so later fetches respect them.
                AppSettings.updateNotificationsHashMap(getActivity(), notificationsMap);
			}
		};

		// If the package manager is null, all three values stay empty; on NameNotFoundException,
		// version and appKey are reset to empty and osv stays empty because it is set last in the
		// try block.
		PackageManager packageManager = getPackageManager();
		String version = "", appKey = "", osv = "";
		if (packageManager != null) {
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
				version = packageInfo.versionName;
				appKey = packageInfo.packageName;
				osv = Build.VERSION.RELEASE;
			} catch (PackageManager.NameNotFoundException e) {
				version = "";
				appKey = "";
			}
		}

		GetNotificationsConversation getNotificationsConversation = new GetNotificationsConversation();
		getNotificationsConversation.setOp(operation);
		getNotificationsConversation.setVersion(version);
		getNotificationsConversation.setOSVersion(osv);
		getNotificationsConversation.setSourceAppKey(appKey);

        //mute loading dialog
        apiCall(getNotificationsConversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
	}

	// Offers to open a new wallet; the dismiss listener checks which button closed the dialog.
	private void displayOpenNewWalletAlert() {
		final AlertDialog alert = new AlertDialog(this, 3);
		alert.setTitle(getString(R.string.open_new_wallet_header));
		alert.setMessage(getString(R.string.open_new_wallet_message));
		alert.setPositiveText(R.string.open_new_wallet_no_text);
		alert.setBottomButtonText(R.string.open_new_wallet_yes_text);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a positive dismissal opens the card settings screen with the registration
				// and wallet-cancelled flags; any other dismissal does nothing.
				if(alert.isPositiveDismiss()){
					Intent Settings= new Intent(MainTabContainer.this, CreditCardSettingsActivity.class);
					Settings.putExtra("isRegistration", true);
					Settings.putExtra("isWalletCancelled", true);
					Settings.putExtra("isFromApp", true);
					Settings.putExtra("isFromLogin", true);
					startActivity(Settings);
				}
			}
		});
		alert.show();
	}

	// Purely informational: no dismiss listener is set, so closing the dialog leaves the user on
	// the current tab.
	private void displayNoVehicleAlert(){
		final AlertDialog alert = new AlertDialog(this, 1);
		alert.setTitle(getString(R.string.login_fleet_account_with_no_vehicle_header_text));
		alert.setMessage(getString(R.string.login_fleet_account_with_no_vehicle_content_text));
		alert.setPositiveText(R.string.cancel_wallet_dialog_button);
		alert.show();
	}

	// Forwards the map to the current tab, so a tab must already be selected when the map fragment
	// calls back.
	@Override
	public void startMap(GoogleMap googleMap){
		getCurrentTab().startMap(googleMap);
	}

	// Help dialog callbacks are routed to whichever tab is current.
	@Override
	public void onDialogTutorialClick(DialogFragment dialog) {
		getCurrentTab().showQuickTutorial();
	}

	@Override
	public void onDialogNycHelpClick(DialogFragment dialog) {
		getCurrentTab().helpClick();
	}

	// Checks fine location and, if it is not granted, requests it with request code 1, which
	// onRequestPermissionsResult matches.
	private void requestLocationPermissions(){
		if (!hasCheckedPermissions) {
			if(ContextCompat.checkSelfPermission(getBaseContext(),
					Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						1);
				// If permission is already granted the flag stays false, and the next resume
				// repeats only the cheap check.
				hasCheckedPermissions = true;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// Handles request code 1 from requestLocationPermissions; a grant needs no action,
			// while a denial or an empty result array, which an interrupted request returns, shows
			// a toast.
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					Toast.makeText(getBaseContext(), "Location " +
							"permissions disabled. Some map features may not work properly.", Toast
							.LENGTH_SHORT).show();
				}
			}
		}

}
