/*
 * Builds the settings tab's menu list and routes each tap on it. Sign-out blanks the saved
 * password, cancels the reminder alarms of every stored session and returns to the intro screen.
 * The wallet entry either offers to open a new wallet or swaps a WalletTab fragment into the tab
 * container, and other entries log an analytics event and start the entry's activity. onResume
 * aborts a live parking session and opens the wallet screen once whenever AndroidRestHandler has
 * raised its accountSuspended flag. State is shared through static flags on AndroidRestHandler,
 * WalletTab and LoginActivity, and a feedback email can be composed from app, device and user
 * details.
 */
package us.mitavik.android.ui.screens.tabs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.broadcastreceivers.GCMBroadcastReceiver;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.adapters.SettingsMenuArrayAdapter;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.android.ui.screens.general.AddPaymentInstructionsActivity;
import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.screens.general.LoginActivity;
import us.mitavik.android.ui.screens.help.AboutActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.settings.CreditCardSettingsActivity;
import us.mitavik.android.ui.screens.settings.FavoriteZonesActivity;
import us.mitavik.android.ui.screens.settings.NotificationsActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryActivity;
import us.mitavik.android.ui.screens.settings.PaymentHistoryDetailsActivity;
import us.mitavik.android.ui.screens.settings.ProfileActivity;
import us.mitavik.android.ui.screens.settings.VehicleSettingsActivity;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;

/**
 * Settings tab
 * Launch different activities depending on which Settings menu item user clicks on
 *
 */
public class SettingsTab extends BaseTab {

    /**
     * Analytics tracker, assigned in onCreateView; the click listener also uses it, so the view
     * must be created before any click.
     */
    private Tracker mTracker;

	/**
	 * List view showing the settings menu
	 */
	private ListView listView = null;
	/**
	 * Key names kept as public static strings so other classes can refer to the same feedback
	 * preference entries.
	 */
	public static String LastFeedbackCount = "Last_Feedback_Count";
	public static String FeedbackTakenDate = "Feedback_Taken_Date";
	public static String isFeedbackTaken = "Feedback_Taken";
	private static String PROMO_CODE_FROM_SETTINGS_PAGE="PROMO_CODE_FROM_SETTINGS_PAGE";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the host application to be a BaseApplication; any other Application
        // class throws ClassCastException here.
        mTracker = ((BaseApplication) getTabContainer().getApplication()).getDefaultTracker();
        // A screen-view hit is sent each time the view is rebuilt, not just on first display.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		/*
		 * Stores entries to be shown on the settings menu
		 */
		ArrayList<SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry> entries = new ArrayList<SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry>() {{
            // Entry order sets row order, and the click listener looks entries up by row position
            // in this same list, so reordering here reorders behaviour too; getString needs the
            // fragment attached to its activity.
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_help_menu_item);
                iconResourceId = R.drawable.icon_question_gray;
			triggeredActivity = HelpMenuActivity.class;
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_about_menu_item);
                iconResourceId = R.drawable.icon_parknyc_grey;
                triggeredActivity = AboutActivity.class;
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_vehicles_menu_item);
                iconResourceId = R.drawable.icon_cars_gray;
                triggeredActivity = VehicleSettingsActivity.class;
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_favorite_zones_menu_item);
                iconResourceId = R.drawable.icon_star_gray;
                triggeredActivity = FavoriteZonesActivity.class;
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_nyc_wallet_settings_menu_item);
                iconResourceId = R.drawable.icon_wallet;
                triggeredActivity = AddPaymentInstructionsActivity.class;
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
            		displayText = getString(R.string.tab_settings_user_profile_menu_item);
            		iconResourceId = R.drawable.icon_id_card_gray;
            		triggeredActivity = ProfileActivity.class;
            
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_notifications_menu_item);
                iconResourceId = R.drawable.icon_broadcast_gray;
                triggeredActivity = NotificationsActivity.class;
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_parking_history_menu_item);
                iconResourceId = R.drawable.icon_clock_gray;
                triggeredActivity = ParkingHistoryActivity.class;
            }});
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_payment_history_menu_item);
                iconResourceId = R.drawable.icon_payment_history_grey;
                triggeredActivity = PaymentHistoryDetailsActivity.class;
            }});
            // A null triggeredActivity is how the click listener recognizes sign-out, so any entry
            // left without an activity would also sign the user out.
            add(new SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry() {{
                displayText = getString(R.string.tab_settings_sign_out_menu_item);
                iconResourceId = R.drawable.icon_back_arrow_gray;
                triggeredActivity = null;
            }});
		}};

		/*
		 * Inflate the layout and set it up
		 */
		View view = inflater.inflate(R.layout.tab_settings, container, false);

        /**
         * Attach menu settings adapter
         */
        listView = (ListView) view.findViewById(R.id.tab_settings_listview);
        // The adapter and the listener share the one entries list, which keeps row positions and
        // entries in step.
        listView.setAdapter(new SettingsMenuArrayAdapter(getTabContainer(), entries));

		/*
		 * Setup listener
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Branches are checked in order: null activity first, then a case-insensitive match of
			// displayText against string resources, then a plain activity launch.
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// SettingsMenuArrayAdapterEntry for the selected row
				SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry selectedEntry = (SettingsMenuArrayAdapter.SettingsMenuArrayAdapterEntry) entries.get(position);

				/*
				 * Launch Activity based on selection
				 */
                if (selectedEntry.triggeredActivity == null) {
                    // CLEAR_TOP removes any activities above an existing intro screen instead of
                    // stacking a new one on top of them.
                    Intent intent = new Intent(getTabContainer(), IntroActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Log.e("container  ",""+getTabContainer());
                    AppSettings settings = getTabContainer().getAppSettings();
                    // The password is blanked and saved before leaving, and the static autofill
                    // flag is reset so the login screen does not refill the old password.
                    settings.setPassword("");
                    settings.saveSettings(getTabContainer());
                    LoginActivity.passwordAutofilled = false;
                    startActivity(intent);

                    // cancels any session related pending intent.
                    Intent senderIntent = new Intent(getTabContainer(), GCMBroadcastReceiver.class);
                    AlarmManager alarmManager = (AlarmManager) getTabContainer().getSystemService(Context.ALARM_SERVICE);
                    // Stored reminders are keyed by session id; each id is parsed as the request
                    // code, so it must be a decimal integer or parseInt throws, e.g. id "1234"
                    // gives request code 1234.
                    Map<String, Object[]> alarmsListSet = AppSettings.getAlarmsRemindersForSessions(getTabContainer());
                    Set<Map.Entry<String,Object[]>> iterator  = alarmsListSet.entrySet();
                    for (Map.Entry<String,Object[]> each : iterator) {
                        String sessionId = each.getKey();
                        senderIntent.putExtra("",sessionId);
                        // PendingIntent lookup matches on request code and intent identity (extras
                        // are ignored), so FLAG_UPDATE_CURRENT returns the pending intent the
                        // reminder was scheduled with rather than a different one.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getTabContainer(),
                                Integer.parseInt(sessionId), senderIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        // Cancelling the alarm stops future delivery, and cancelling the pending
                        // intent drops it from the system as well.
                        alarmManager.cancel(pendingIntent);
                        pendingIntent.cancel();
                    }
                    // The emptied map is handed back to AppSettings so no session reminders remain
                    // on record after sign-out.
                    alarmsListSet.clear();
                    AppSettings.updateAlarmWithSessionId(getTabContainer(), alarmsListSet);
                    // Finishing the container keeps the back button from returning to the
                    // signed-out tabs.
                    getTabContainer().finish();
                }
                else if(selectedEntry.displayText.equalsIgnoreCase(getString(R.string.tab_settings_nyc_wallet_settings_menu_item))){
                    // Wallet handling is shared with onResume, which calls the same method after
                    // an account suspension.
                    launchWalletSettings();
				}else if(selectedEntry.displayText.equalsIgnoreCase(getString(R.string.tab_settings_payment_methods_menu_item))){
                    // The payment-methods screen is pushed as a fragment inside the tab container
                    // rather than started as an activity.
                    PaymentMethodTab paymentMethodTab = new PaymentMethodTab();
                    FragmentManager fragmentManager = getTabContainer().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    // A fresh UUID serves as both fragment tag and back-stack name, so every push
                    // gets its own distinct back-stack entry.
                    String name = UUID.randomUUID().toString();
                    fragmentTransaction.replace(R.id.tab_container_tab_container_linearlayout, paymentMethodTab, name);
                    fragmentTransaction.addToBackStack(name);
                    fragmentTransaction.commit();
                    // Runs the commit at once, so the new fragment is in place before the click
                    // handler returns.
                    fragmentManager.executePendingTransactions();
                }else{
                    // The event action carries the row's display text, so analytics separates
                    // clicks per menu entry.
                    mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Setting List Item Click")
						.setAction(entries.get(position).displayText + " Clicked from the seetings Tab")
						.build());

					// dispatching pending analytics hits
					GoogleAnalytics.getInstance(getTabContainer()).dispatchLocalHits();
					// Another screen-view hit is sent as the user leaves for the chosen activity.
					mTracker.send(new HitBuilders.ScreenViewBuilder().build());

					// The same position indexes entries here as above, so the launched activity
					// always belongs to the clicked row.
					startActivity(new Intent(getTabContainer(), entries.get(position).triggeredActivity));
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		// Runs each time the tab becomes visible again, including after returning from a launched
		// activity.
		super.onResume();

		/*
		 * We will also be responsible for aborting parking session - clean up
		 */
		if( getTabContainer().getSession(ParkingSession.class) != null ) {
			// Returning to settings ends any parking session still open on the container.
			getTabContainer().abortSession(ParkingSession.class);
		}
		
		if(AndroidRestHandler.accountSuspended){
			// The flag is cleared before launching, so one suspension notice opens the wallet
			// screen only once.
			AndroidRestHandler.accountSuspended = false;
			launchWalletSettings();
		}
	}
    /**
     * Chooses between a prompt and the wallet fragment, depending on the static cancelled-wallet
     * flag set elsewhere in WalletTab.
     */
    private void launchWalletSettings(){

        if(WalletTab.isUserWalletCancelled){
            // The dialog's buttons are set from resources, and the outcome is read back only when
            // the dialog is dismissed.
            final AlertDialog alert = new AlertDialog(getTabContainer(), 3);
            alert.setTitle(getString(R.string.open_new_wallet_header));
            alert.setMessage(getString(R.string.open_new_wallet_message));
            alert.setPositiveText(R.string.open_new_wallet_no_text);
            alert.setBottomButtonText(R.string.open_new_wallet_yes_text);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only a dismissal that AlertDialog reports as positive opens card settings;
                    // any other dismissal leaves the user on this tab.
                    if (alert.isPositiveDismiss()) {
                        Intent intent = new Intent(getTabContainer(), CreditCardSettingsActivity.class);
                        // These extras tell CreditCardSettingsActivity to run as a registration
                        // for a user whose wallet was cancelled.
                        intent.putExtra("isRegistration", true);
                        intent.putExtra("isWalletCancelled", true);
                        intent.putExtra("isFromApp", true);
                        intent.putExtra("isFromLogin", true);
                        getTabContainer().startActivity(intent);
                    }
                }
            });
            alert.show();
        }else{
            // Same replace-and-back-stack pattern as the payment-methods branch, here with a
            // WalletTab fragment.
            try{
                WalletTab wallettab = new WalletTab();
                FragmentManager fragmentManager = getTabContainer().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                String name = UUID.randomUUID().toString();
                fragmentTransaction.replace(R.id.tab_container_tab_container_linearlayout, wallettab, name);
                fragmentTransaction.addToBackStack(name);
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
            }catch (Exception e){
                Log.d("SettingsTab", "Exception while launching wallettab");
            }
        }
    }
	
	/*
		 * Build and send the feedback email.
		 */
	@SuppressWarnings("unused")
	private void sendEmail() {
		// Create email sending Intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The body and recipients go in as extras; the chooser below lets the user pick the
		// sending app.
		intent.setType("plain/text");
		// Construct email body
		String bodyStringTemplate;
		// Keeps the body defined on every branch before it is formatted.
		String bodyStringFinal = "";

		// Construct params
		String versionName = getVersionString();
		String androidVersion = Build.VERSION.RELEASE;
		String deviceModel = Build.MODEL;

		// User Session
		if (getTabContainer().getSession(UserSession.class) != null) {
			// Device screen resolution
			Display localDisp = getTabContainer().getWindowManager().getDefaultDisplay();
			// Resolution is written as "width X height", for example "1080 X 1920".
			String screenResolution = localDisp.getWidth() + " X " + localDisp.getHeight();

			// Construct logged in feedback
			bodyStringTemplate = getString(R.string.feedback_email_body_template_logged_in_without_email);

			// Get user info
			String userDisplayName = getTabContainer().getSession(UserSession.class).credentials.getUsername();
			// The mobile number comes from the stored user profile of the current user session.
			String userMobile = getTabContainer().getSession(UserSession.class).record.getUserProfile().getMobile();


			// Use the template with email when the user name differs from the mobile number
			if (!userDisplayName.equals(userMobile)) {
				bodyStringTemplate = getString(R.string.feedback_email_body_template_logged_in_with_email);
				bodyStringFinal = String.format(bodyStringTemplate, versionName, androidVersion, deviceModel, screenResolution, userDisplayName, userDisplayName, userMobile);
			} else {
				// Six arguments here, matching the template without an email.
				bodyStringFinal = String.format(bodyStringTemplate, versionName, androidVersion, deviceModel, screenResolution, userDisplayName, userMobile);
			}
		} else {
			// Create body string template
			bodyStringTemplate = getString(R.string.help_email_body_template_not_logged_in);

			// Try getting our phone number
			TelephonyManager tMgr = (TelephonyManager) getTabContainer().getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number may return null or an empty string; only a non-empty number is
			// formatted, otherwise the field is left blank.
			String userMobile = tMgr.getLine1Number();
			if (userMobile != null && userMobile.length() > 0) {

				// Formats the raw number with the platform's phone number formatting rules.
				userMobile = PhoneNumberUtils.formatNumber(userMobile);
			} else {
				// Just leave empty
				userMobile = "";
			}

			// Compose the final string
			bodyStringFinal = String.format(bodyStringTemplate, versionName, userMobile);
		}
		//Get Version Name
		PackageInfo pInfo = null;
		try {
			// The package info is read a second time to put the version name into the subject
			// line.
			pInfo = getTabContainer().getPackageManager().getPackageInfo(getTabContainer().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		// Store the string in intent
		intent.putExtra(Intent.EXTRA_TEXT, bodyStringFinal);

		// Email address
		String[] recipients = new String[] { "feedback@mail.example" };
		// EXTRA_EMAIL expects an array of addresses, even when there is a single recipient.
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);

		// Subject
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject: " + getString(R.string.app_name) + "  v" + version + " feedback");

		// startActivityPure is called on the container with the chooser intent, so the user picks
		// the mail app.
		getTabContainer().startActivityPure(Intent.createChooser(intent, "Send Email"));
	}

	/**
	 * Returns app's version
	 * 
	 * @return String with version string or "3.x" if it cannot be read
	 */
	private String getVersionString() {
		// Fallback returned whenever the package lookup throws.
		String versionString = "3.x";
		try {
			String packageName = getTabContainer().getPackageName();
			PackageInfo localPackageInfo = getTabContainer().getPackageManager().getPackageInfo(packageName, 0);
			versionString = localPackageInfo.versionName;
		} catch (Exception e) {
			// The failure is logged and the fallback string above is returned instead.
			L.err("Failed to get app's version string: " + e.getMessage());
		}
		return versionString;
	}

}
