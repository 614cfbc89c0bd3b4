/*
 * Completes a login by asking for an email address from a user whose username and password arrive
 * as intent extras. Tapping the update button stores the username and encrypted password in
 * AppSettings, makes sure a UserSession holds the credentials, rejects an empty email field, and
 * sends a profile update carrying the email. A successful update stores the password from the
 * response, encrypted, and logs in through LoginFlow; a failed one shows the invalid-email dialog.
 */
package us.mitavik.android.ui.screens.general;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.PutProfileConversation;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.api.rest.data.Profile;

public class IVRActivity extends BaseHeaderActivity {

    /**
     * Set to this activity in onCreate so the anonymous listeners reach settings, sessions,
     * dialogs and API calls through it.
     */
    public BaseHeaderActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ivr);

        setHeaderTitle(getString(R.string.login_header_text));
        setHeaderIcon(R.drawable.icon_mitavik_white);

        activity = IVRActivity.this;

        Button update_button = (Button) findViewById(R.id.ivr_update_button);

        // Read once here; the click handler requires the launching intent to carry extras under
        // the keys username and password.
        final Bundle extras = getIntent().getExtras();

        update_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String username = extras.getString("username");
                final String password = extras.getString("password");

                // Username and encrypted password are saved before the email is checked, so they
                // stay stored even when the field turns out to be empty.
                AppSettings appSettings = AppSettings.loadSettings(activity);
                appSettings.setUsername(username);

                // encrypt password and save
                String encryptedPassword = null;

                try {

                    encryptedPassword = LoginFlow.encrypt(password,LoginFlow.sKey);

                } catch (Exception e) {

                    // When encryption throws, null is stored as the password.
                    encryptedPassword = null;

                }

                appSettings.setPassword(encryptedPassword);
                appSettings.saveSettings(activity);

                // An existing UserSession is reused, otherwise one is started; either way the
                // plain password from the extras goes into its credentials.
                UserSession userSession = activity.getSession(UserSession.class);

                if (userSession == null) {

                    userSession = (UserSession) activity.startSession(UserSession.class);

                }

                userSession.credentials = new UserCredentials(username, password);

                // Verify email address
                EditText ivr_email_edit_text = (EditText) findViewById(R.id.ivr_email_edit_text);

                // Only an empty field is rejected; any non-empty text is sent to the server as
                // typed.
                if (ivr_email_edit_text.getText().toString() == null ||
                        ivr_email_edit_text.getText().toString().isEmpty()) {

                    OKDialog.show(activity, "", "Invalid Email", "Please enter a valid email address");

                    return;

                }

                // Update the user's profile
                AndroidRestHandler<PutProfileConversation> handler = new AndroidRestHandler<PutProfileConversation>() {

                    @Override
                    public void onSuccess() {

                        // log user in
                        UserSession userSession =
                                IVRActivity.this.getSession(UserSession.class);

                        // Replaces the session password with the new password from the response,
                        // even when that is null.
                        userSession.credentials = new UserCredentials(userSession.credentials.getUsername(),
                                this.getConversation().getProfile().getNewPassword());

                        AppSettings appSettings = IVRActivity.this.getAppSettings();

                        String encryptedPassword = null;
                        try
                        {
                            encryptedPassword = LoginFlow.encrypt(userSession.credentials.getPassword(), LoginFlow.sKey);
                        }
                        catch (Exception e)
                        {
                            encryptedPassword = null;
                        }
                        appSettings.setPassword(encryptedPassword);

                        LoginFlow loginFlow = new LoginFlow();

                        loginFlow.setBaseActivity(activity);
                        // Without a new password in the response the given one stays valid.
                        loginFlow.performLogin(username, this.getConversation().getProfile().getNewPassword() != null
                                ? userSession.credentials.getPassword() : password);

                    }

                    @Override
                    public void onFailure() {

                        // Every failure of the profile update shows the same invalid-email dialog,
                        // whatever the cause.
                        OKDialog.show(activity, "", "Invalid Email", "Please enter a valid email address");

                    }

                };

                // The profile sent carries only the email field.
                Profile profileData = new Profile();
                profileData.setEmail(ivr_email_edit_text.getText().toString());

                PutProfileConversation putProfileConversation = new PutProfileConversation();
                putProfileConversation.setProfile(profileData);

                activity.apiCall(putProfileConversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

            }

        });

    }

}
