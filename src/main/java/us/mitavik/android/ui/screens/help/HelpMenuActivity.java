/*
 * Builds the help menu: a version line and a two-entry list whose taps open the knowledge base or
 * reset the quick-tutorial flags. Several confirmation dialogs each explain a help topic. All of
 * them share the "email_member_services_confirm_dialog" tag, so Continue on any one reaches
 * emailMemberServicesListener and sendEmail, which fills in an email to the configured helpdesk
 * address and lets the user pick a mail app. The "help_topics_dialog" listener maps each topic
 * button to the method that shows that topic's confirmation. Menu and topic taps are logged to the
 * analytics tracker before their actions run.
 */
package us.mitavik.android.ui.screens.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.config.Configuration;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.adapters.SingleColumnIconArrayAdapter;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.HelpTopicsDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.tabs.FindMyCarTab;
import us.mitavik.android.ui.screens.tabs.ParkingTab;
import us.mitavik.android.ui.screens.tabs.ZoneMapTab;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.UserSession;

/**
 * The user session is optional here: sendEmail checks getSession(UserSession.class) for null and
 * falls back to the device phone number when no one is signed in.
 */
@SessionReceiver(sessions = UserSession.class)
public class HelpMenuActivity extends BaseHeaderActivity {

    private static final String ROADSIDE_ASSISTANCE_PHONE_NUMBER = "5555550100";

    private Tracker mTracker;

    private ListView listView = null;
    private TextView versionTextView = null;
    private SingleColumnIconArrayAdapter adapter = null;


    /**
     * Sends a press on the "help_topics_dialog" dialog to one of five topics; each branch logs an
     * event, dispatches queued hits and sends a screen view, then shows that topic's confirmation.
     * A button that matches none of the five only dismisses the dialog.
     */
    private BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "help_topics_dialog") {
        public void onButton(Enum enumerator) {
            if (enumerator == HelpTopicsDialog.HelpTopicsDialogButtons.AccountManagement) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Help Dialog Topics Click")
                        .setAction("On Account Management Clicked.")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                onAccountManagement();
            } else if (enumerator == HelpTopicsDialog.HelpTopicsDialogButtons.PenaltyProcess) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Help Dialog Topics Click")
                        .setAction("On Penalty Process Clicked.")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                onPenaltyProcess();
            } else if (enumerator == HelpTopicsDialog.HelpTopicsDialogButtons.TechnicalAssistance) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Help Dialog Topics Click")
                        .setAction("On Technical Assistance Clicked.")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                onTechnicalAssistance();
            } else if (enumerator == HelpTopicsDialog.HelpTopicsDialogButtons.ZoneLocationInfo) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Help Dialog Topics Click")
                        .setAction("On Zone Location info Clicked.")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                onZoneLocationInfo();
            } else if (enumerator == HelpTopicsDialog.HelpTopicsDialogButtons.LoginHelp) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Help Dialog Topics Click")
                        .setAction("On Login Help Clicked.")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                onLoginHelp();
            }
            getDialog().dismiss();
        }
    };

    /**
     * Paired with the "roadside_assistance_confirm_dialog" tag; OK opens the dialer with
     * ROADSIDE_ASSISTANCE_PHONE_NUMBER filled in, and ACTION_DIAL leaves placing the call to the
     * user.
     */
    private BaseDialog.OnButtonListener roadsideAssistanceListener = new BaseDialog.OnButtonListener(this, "roadside_assistance_confirm_dialog") {
        public void onButton(Enum enumerator) {
            if (enumerator == ConfirmDialog.ConfirmDialogButtons.OK) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ROADSIDE_ASSISTANCE_PHONE_NUMBER));
                startActivityPure(callIntent);
            }
            getDialog().dismiss();
        }
    };

    /**
     * Shared by every topic dialog shown under "email_member_services_confirm_dialog"; only
     * Continue composes the email, and the dialog is dismissed whichever button was pressed.
     */
    private BaseDialog.OnButtonListener emailMemberServicesListener = new BaseDialog.OnButtonListener(this, "email_member_services_confirm_dialog") {
        public void onButton(Enum enumerator) {
            if (enumerator == ConfirmDialog.ConfirmDialogButtons.Continue) {
                sendEmail();
            }
            getDialog().dismiss();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableScrollView();
        setHeaderIcon(R.drawable.icon_question_white);
        setHeaderTitle(getString(R.string.help_menu_header_text));

        setContentView(R.layout.help_menu);
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        listView = (ListView) findViewById(R.id.help_menu_listview);
        versionTextView = (TextView) findViewById(R.id.help_menu_version_textview);

        String versionInfoText;
        String packageVersionString = getVersionString();

        // Production builds show only the version name; other builds append the build target and
        // build name, so version "3.2" on a target printed as Staging with build name "b7" gives
        // the label text followed by "3.2(Staging), b7".
        if (Configuration.getInstance().getBuildTarget() == Configuration.BuildTarget.Production) {
            versionInfoText = getString(R.string.help_menu_app_version_text) + packageVersionString;
        } else {
            versionInfoText = getString(R.string.help_menu_app_version_text) + packageVersionString + "(" + Configuration.getInstance().getBuildTarget() + "), " + Configuration.getInstance().getBuildName();
        }
        versionTextView.setText(versionInfoText);

        // The order in which items are added fixes their list positions, which the click switch
        // below relies on: 0 is the knowledge base and 1 the tutorial reset, so reordering or
        // inserting entries means changing the switch too.
        ArrayList<SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData> items = new ArrayList<SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData>();

        SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData item = new SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData();
        item.iconResourceId = R.drawable.icon_info_black;
        item.title = getString(R.string.help_menu_view_knowledge_base_entry_text);
        items.add(item);

        SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData item3 = new SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData();
        item3.iconResourceId = R.drawable.reset_tutorial_icon;
        item3.title = getString(R.string.help_menu_reset_quick_tutorial);
        items.add(item3);


        adapter = new SingleColumnIconArrayAdapter(this, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Help Menu item Click")
                                .setAction("on Knowledge Base clicked.")
                                .build());
                        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                        onKnowledgeBase();
                        break;
                    }
                    case 1: {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Help Menu item Click")
                                .setAction("On Reset QuickTutorial clicked.")
                                .build());
                        // Sets the firstTimeUser keys of ParkingTab, ZoneMapTab and FindMyCarTab
                        // back to true in the default shared preferences; commit writes them
                        // synchronously before the toast is shown.
                        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                        sharedPreferences.putBoolean(ParkingTab.firstTimeUser, true);
                        sharedPreferences.putBoolean(ZoneMapTab.firstTimeUser, true);
                        sharedPreferences.putBoolean(FindMyCarTab.firstTimeUser, true);
                        sharedPreferences.commit();
                        Toast.makeText(getBaseContext(), getString(R.string.help_menu_reset_quick_tuturials_message), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Reached only if the adapter gains rows beyond the two added above; such taps
                    // are logged and ignored.
                    default: {
                        L.warn("Warning: stange menu button pressed.  Ignoring..");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Reads versionName from this package's info; if the lookup throws, the error is logged and
     * the fixed text "3.x" is returned instead, so the version line and email body still get a
     * value.
     */
    private String getVersionString() {
        String result;
        try {
            String packageName = getPackageName();
            PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
            result = pInfo.versionName;
        } catch (Exception e) {
            L.err("Failed to get app's version string: " + e.getMessage());
            result = "3.x";
        }
        return result;
    }

    /**
     * Builds a send intent whose body comes from one of two format templates, each filled with the
     * version string and one identifying value: the signed-in user's username, or the formatted
     * device line number when there is no session.
     */
    private void sendEmail() {
        String emailText;

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");

        if (getSession(UserSession.class) != null) {
            String emailAddress = getSession(UserSession.class).credentials.getUsername();
            emailText = String.format(getString(R.string.help_email_body_template_logged_in), getVersionString(), emailAddress);
        } else {
            String phoneNumber = "";
            // getLine1Number may give null or an empty string, and in that case an empty phone
            // number goes into the template.
            String rawPhoneNumber = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (rawPhoneNumber != null && rawPhoneNumber.length() > 0) {
                phoneNumber = PhoneNumberUtils.formatNumber(rawPhoneNumber);
            }
            emailText = String.format(getString(R.string.help_email_body_template_not_logged_in), getVersionString(), phoneNumber);
        }

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
        // EXTRA_EMAIL takes an array of recipients; here it holds only the helpdesk address from
        // the system configuration.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getAppSettings().getSystemConfiguration().getHelpdeskEmailAddress()});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.customer_support_question_from_android_user));
        // The chooser lets the user pick which app sends the message.
        startActivityPure(Intent.createChooser(emailIntent, "Send Email"));
    }


    private void onEmailMemberServices() {
        HelpTopicsDialog.show(this, "help_topics_dialog");
    }

    /**
     * Opens KnowledgeBaseActivity on top of this screen.
     */
    private void onKnowledgeBase() {
        Intent helpKnowledgeBaseActivity = new Intent(HelpMenuActivity.this, KnowledgeBaseActivity.class);
        startActivity(helpKnowledgeBaseActivity);
    }

    private void onRoadsideAssistance() {
        String contentText = getString(R.string.help_menu_roadside_assistance_dialog_content_text);
        ConfirmDialog.show(this, "roadside_assistance_confirm_dialog", getString(R.string.help_menu_roadside_assistance_dialog_header_text), contentText, ConfirmDialog.ConfirmDialogModes.CancelOk);
    }

    /**
     * Login help and the four topic methods below differ only in their header and content strings;
     * all use the same dialog tag and CancelContinue mode, so each ends in the same sendEmail path
     * through emailMemberServicesListener.
     */
    private void onLoginHelp() {
        String contentText = getString(R.string.help_menu_login_help_dialog_content_text);
        ConfirmDialog.show(this, "email_member_services_confirm_dialog", getString(R.string.help_menu_login_help_dialog_header_text), contentText, ConfirmDialog.ConfirmDialogModes.CancelContinue);
    }

    private void onAccountManagement() {
        String contentText = getString(R.string.help_menu_account_management_dialog_content_text);
        ConfirmDialog.show(this, "email_member_services_confirm_dialog", getString(R.string.help_menu_account_management_dialog_header_text), contentText, ConfirmDialog.ConfirmDialogModes.CancelContinue);
    }

    private void onTechnicalAssistance() {
        String contentText = getString(R.string.help_menu_technical_assistance_dialog_content_text);
        ConfirmDialog.show(this, "email_member_services_confirm_dialog", getString(R.string.help_menu_technical_assistance_dialog_header_text), contentText, ConfirmDialog.ConfirmDialogModes.CancelContinue);
    }

    private void onZoneLocationInfo() {
        String contentText = getString(R.string.help_menu_zone_location_info_dialog_content_text);
        ConfirmDialog.show(this, "email_member_services_confirm_dialog", getString(R.string.help_menu_zone_location_info_dialog_header_text), contentText, ConfirmDialog.ConfirmDialogModes.CancelContinue);
    }

    private void onPenaltyProcess() {
        String contentText = getString(R.string.help_menu_penalty_process_dialog_content_text);
        ConfirmDialog.show(this, "email_member_services_confirm_dialog", getString(R.string.help_menu_penalty_process_dialog_header_text), contentText, ConfirmDialog.ConfirmDialogModes.CancelContinue);
    }
}
