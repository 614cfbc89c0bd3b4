/*
 * Shows the user's reminder options in a list and lets them switch email and push/SMS delivery on
 * or off for each option, saving every switch to the server. onCreate sets up the header, the help
 * button, the retry hook and the item-click info dialog. onResume either fetches the options with
 * GetRemindersConversation or rebuilds the list from options already held in the shared instance
 * state. updateControls wires toggle callbacks that flip a UserOption locally and call
 * saveSettings, which sends one PutReminderConversation and flips the value back if the request
 * fails.
 */
package us.mitavik.android.ui.screens.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.adapters.NotificationArrayAdapter;
import us.mitavik.android.ui.dialogs.NotificationHelpDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.reminders.GetRemindersConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.reminders.PutReminderConversation;
import us.mitavik.api.rest.data.ReminderOption;
import us.mitavik.api.rest.data.ReminderValueSettings;
import us.mitavik.api.rest.data.UserOption;

public class NotificationsActivity extends BaseSettingsActivity{
    /**
     * Holds the fetched reminder options on the base activity's InstanceState; a null list means
     * nothing has been fetched yet.
     */
    public static class NotificationsActivityInstanceState extends BaseActivity.InstanceState{
        public ArrayList<ReminderOption> options = null;
    }

    private ListView listView = null;
    private LoadingView loadingView = null;
    /**
     * Same object as the inherited instanceState, so writes to data.options are seen by the null
     * check in onResume.
     */
    private NotificationsActivityInstanceState data = null;

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = new NotificationsActivityInstanceState();
        // Assigning instanceState here lets onResume cast it back and check whether options are
        // already present.
        instanceState = data;

        // The screen view is reported once per onCreate, before any layout work.
        mTracker = ((BaseApplication)this.getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        disableScrollView();

        setContentView(R.layout.settings_notifications);

        setHeaderTitle(getString(R.string.settings_notifications_header_text));
        setHeaderIcon(R.drawable.icon_broadcast_white);
        // The help button sends an analytics event, flushes queued hits at once, sends a screen
        // view, then opens the help dialog.
        addHeaderButton(R.drawable.icon_question_white).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Header Click")
                        .setAction("Notification Header Click")
                        .build());
                GoogleAnalytics.getInstance(NotificationsActivity.this.getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                NotificationHelpDialog.show(NotificationsActivity.this, "notification_help_dialog");
            }
        });

        listView = findViewById(R.id.settings_notifications_listview);

        loadingView = findViewById(R.id.settings_notifications_loadingview);
        // A retry from the loading view's error state reruns the same fetch, which hides the list
        // and shows loading again.
        loadingView.setRetryRunnable(new Runnable() {
            @Override
            public void run() {
                retrieveNotifications();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes data.options directly, matching the adapter built from that
                // same list in updateControls.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Notification listview item click")
                        .setAction("Notification list item " + data.options.get(position).getName() +"facorites zone list")
                        .build());
                GoogleAnalytics.getInstance(NotificationsActivity.this.getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                // The option name plus "_dialog" is the dialog tag, and the option's description
                // is the dialog body.
                OKDialog.show(NotificationsActivity.this, data.options.get(position).getName() + "_dialog",
                        getString(R.string.settings_notifications_notification_info_dialog_header_text),
                        data.options.get(position).getDescription(), true);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // Re-reads data from instanceState so the check below uses whatever object the base
        // activity currently holds.
        data = (NotificationsActivityInstanceState)instanceState;
        // A missing state object or an empty options field triggers a network fetch; otherwise the
        // list is rebuilt from memory without a request.
        if(data == null || data.options == null){
            // Need to populate with default data.
            retrieveNotifications();
            // Then, data.options will be populated.
            // updateControl will be called from onSuccess.
        }else{
            updateControls();
        }
    }

    /**
     * The list stays hidden while the loading view runs, and it is shown again only on success; a
     * failure leaves the loading view in its error state with its retry hook.
     */
    private void retrieveNotifications(){
        hide(listView);
        loadingView.show();

        // The screen's own LoadingView covers this fetch, and the call below passes NeverShow.
        AndroidRestHandler handler = new AndroidRestHandler<GetRemindersConversation>(){
            @Override
            public void onSuccess() {
                loadingView.hide();
                show(listView);
                // Stores the server options in the shared state before building the adapter, so
                // later resumes skip the fetch.
                data.options = getConversation().getOptions();
                updateControls();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingView.showError();
            }
        };
        apiCall(new GetRemindersConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
    }

    /**
     * Creates a new adapter on every call, so it also redraws the list after a failed save has
     * reverted a toggle.
     */
    private void updateControls(){
        NotificationArrayAdapter adapter = new NotificationArrayAdapter(this, data.options);
        listView.setAdapter(adapter);
        adapter.setOnToggleListener(new NotificationArrayAdapter.OnToggleListener() {

            @Override
            public void onEmailPressed(ReminderOption option) {
                // x counts loop steps, so when the loop breaks it is the index of the matched
                // entry in getUserOptions; for options [push, email], email gives x = 1.
                UserOption selectedOption = null;
                int x = -1;
                for(UserOption userOption : option.getUserOptions()){
                    x++;
                    if(userOption.getMethod().equalsIgnoreCase("email")){
                        selectedOption = userOption;
                        break;
                    }
                }
                // The flag is flipped before the request is sent, so the list reflects the change
                // at once and saveSettings reads the new value.
                selectedOption.setActive(!selectedOption.isActive());

                // The index, not the object, is passed so the failure handler can find the same
                // entry and undo the flip.
                saveSettings(option, x);
            }

            @Override
            public void onPushPressed(ReminderOption option) {
                UserOption selectedOption = null;
                int x = -1;
                for(UserOption userOption : option.getUserOptions()){
                    x++;
                    // The first entry whose method is "push" or "sms", ignoring case, counts as
                    // the push toggle.
                    if(userOption.getMethod().equalsIgnoreCase("push") || userOption.getMethod().equalsIgnoreCase("sms")){
                        selectedOption = userOption;
                        break;
                    }
                }
                selectedOption.setActive(!selectedOption.isActive());

                saveSettings(option, x);
            }
        });
    }

    /**
     * Sends only the one changed method for one option, and on failure restores the previous
     * state.
     */
    private void saveSettings(final ReminderOption option, final int userOptionIndex){
        AndroidRestHandler handler = new AndroidRestHandler<PutReminderConversation>(){
            @Override
            public void onFailure() {
                // Flips the same entry back, which undoes the optimistic change made by the toggle
                // callback, then rebuilds the list to show it.
                option.getUserOptions().get(userOptionIndex).setActive(!option.getUserOptions().get(userOptionIndex).isActive());
                updateControls();
            }

            @Override
            public void onSuccess() {
            }
        };
        PutReminderConversation putReminderConversation = new PutReminderConversation();
        ReminderValueSettings settings = new ReminderValueSettings();
        // Reads the already-flipped flag, so the server receives the new desired state.
        settings.setActive(option.getUserOptions().get(userOptionIndex).isActive());
        settings.setOptionId(option.getOptionId());
        settings.setMethod(option.getUserOptions().get(userOptionIndex).getMethod());
        ArrayList<ReminderValueSettings> settingsList = new ArrayList<>();
        settingsList.add(settings);
        putReminderConversation.setSettings(settingsList);

        // AlwaysShow is used here, unlike the initial fetch, since no LoadingView on this screen
        // covers a save.
        apiCall(putReminderConversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }
}
