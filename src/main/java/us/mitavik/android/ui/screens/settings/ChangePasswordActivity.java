/*
 * Lets a signed-in user change their password by checking the current password against the
 * encrypted copy in app settings and sending the new one in a profile update. On create it wires
 * the views, starts a configuration request whose result fills the password pattern and message
 * fields, and registers asynchronous validators for the new and confirm fields that read those
 * fields. Submitting runs a separate synchronous check of all three fields first and only then
 * sends the request. A successful update replaces the session credentials, stores the newly
 * encrypted password in settings and shows a dialog whose OK button closes the screen with
 * RESULT_OK.
 */
package us.mitavik.android.ui.screens.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Pattern;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.tools.AsyncValidationContext;
import us.mitavik.android.tools.AsyncValidator;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.PutProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.api.rest.data.Profile;

// Change Password Form
public class ChangePasswordActivity extends BaseSettingsActivity {

    /**
     * Shared analytics tracker from the application; used for the screen view on create and again
     * on each submit click.
     */
    private Tracker mTracker;

    private EditText oldPasswordEditText = null;
    private EditText newPasswordEditText = null;
    private EditText confirmPasswordEditText = null;
    private RelativeLayout passwordEditTextRelativeLayout = null;
    private TextView showHidePasswordTextView = null;

    /**
     * Toggle labels loaded once from resources; the click handler compares the current label with
     * show to decide which way to switch.
     */
    private String show;
    private String hide;

    /**
     * The confirm error view is anchored to the layout that wraps the confirm field, while the
     * other two are anchored to their edit texts.
     */
    private ValidationErrorView oldPasswordErrorView = null;
    private ValidationErrorView newPasswordErrorView = null;
    private ValidationErrorView confirmPasswordErrorView = null;

    /**
     * Context holding both asynchronous validators; its completion runnable does nothing, so
     * results only surface through the error views.
     */
    private AsyncValidationContext context = null;
    private AsyncValidator passwordValidator = null;
    private AsyncValidator passwordConfirmValidator = null;

    /**
     * Null until the configuration request succeeds; onValidatePassword fills in a built-in
     * default pattern and a resource message if it runs first, and keeps them for later runs.
     */
    private String PasswordValidationRegex = null;
    private String PasswordValidationMessage = null;

    private Button submitButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_change_password);

        setHeaderTitle(getString(R.string.settings_change_password_header_text));
        setHeaderIcon(R.drawable.icon_id_card_white);

        // Initialize View
        setButtonBarView(R.id.button_layout);
        // divider is inherited from the base settings activity and hidden here.
        divider.setVisibility(View.GONE);

        // Obtain the shared Tracker instance.
        BaseApplication application = (BaseApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // One screen-view hit per creation of the activity.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Setup submit button
        submitButton = (Button) findViewById(R.id.settings_change_password_submit_button);

        // Setup form fields
        oldPasswordEditText = (EditText) findViewById(R.id.settings_change_password_old_password_edittext);
        newPasswordEditText = (EditText) findViewById(R.id.settings_change_password_new_password_edittext);
        confirmPasswordEditText = (EditText) findViewById(R.id.settings_change_password_confirm_password_edittext);
        passwordEditTextRelativeLayout = (RelativeLayout) findViewById(R.id.password_relativelayout);

        oldPasswordErrorView = new ValidationErrorView(this, oldPasswordEditText);
        newPasswordErrorView = new ValidationErrorView(this, newPasswordEditText);
        // Errors for the confirm field attach to the wrapping layout, which also holds the
        // show/hide toggle.
        confirmPasswordErrorView = new ValidationErrorView(this, passwordEditTextRelativeLayout);

        //Setup Show Hide Password TextView
        showHidePasswordTextView = (TextView)findViewById(R.id.settings_profile_show_hide_password_textview);
        show = getString(R.string.registration_info_show_password);
        hide = getString(R.string.registration_info_hide_password);

        showHidePasswordTextView.setText(show);

        showHidePasswordTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toggle only acts on the confirm field and ignores clicks while that field is
                // empty, so the label never changes for an empty field.
                if(confirmPasswordEditText.getText().length() > 0) {

                    if (showHidePasswordTextView.getText().toString().equalsIgnoreCase(show)) {
                        confirmPasswordEditText.setTransformationMethod(new HideReturnsTransformationMethod());
                        // Changing the transformation method resets the cursor, so it is moved
                        // back to the end of the text.
                        confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                        showHidePasswordTextView.setText(hide);

                    } else {
                        confirmPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
                        confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
                        showHidePasswordTextView.setText(show);
                    }
                }
            }
        });

        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Colours the toggle to show whether it is active: one colour once the confirm field
            // has any text, a grey one when it is empty again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(confirmPasswordEditText.getText().length() > 0) {
                    showHidePasswordTextView.setTextColor(getResources().getColor(R.color.park_nyc_orrange));
                } else {
                    showHidePasswordTextView.setTextColor(getResources().getColor(R.color.mitavik_nyc_light_grey));
                }
            }
        });

        // Get Password Configurations
        AndroidRestHandler<GetConfigurationConversation> configHandler = new AndroidRestHandler<GetConfigurationConversation>() {
            @Override
            public void onSuccess() {
                PasswordValidationRegex = getConversation().getSystemConfiguration().getpasswordValidationRegex();
                PasswordValidationMessage = getConversation().getSystemConfiguration().getpasswordValidationMessage();
            }
        };
        // Asynchronous; until onSuccess runs, the pattern and message fields stay null and the
        // validators use their defaults.
        apiCall(new GetConfigurationConversation(), configHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

        context = new AsyncValidationContext(this, new Runnable() {
            @Override
            public void run() {
            }
        });

        // Each validator is assigned to its field inside the call, because the validation
        // runnables call validationFinished on these fields.
        context.addValidator(passwordValidator = new AsyncValidator(newPasswordEditText, onValidatePassword));
        context.addValidator(passwordConfirmValidator = new AsyncValidator(confirmPasswordEditText, onValidatePasswordConfirm));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Change Password submit button clicked")
                        .build());

                // Pushes queued hits before the extra screen view and the submit logic run.
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                onSubmit();
            }
        });
    }

    private void onSubmit() {

        // Nothing is sent and the button stays enabled if any field check fails.
        if (!validateFields()) return;

        // The button is disabled and greyed for the whole request; only onFailure restores it, and
        // a success leads through the dialog to finishing the screen.
        disable(submitButton);
        UITools.hideKeyboard(this);

        submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));

        final AndroidRestHandler<PutProfileConversation> handler = new AndroidRestHandler<PutProfileConversation>() {
            @Override
            public void onSuccess() {

                // Update Credentials
                UserSession session = getSession(UserSession.class);

                // Keeps the session username and takes the new password from the profile sent with
                // the request.
                UserCredentials updatedCredentials = new UserCredentials(session.credentials.getUsername(), getConversation().getProfile().getNewPassword());

                session.credentials = updatedCredentials;

                AppSettings appSettings = getAppSettings();
                String encryptedString = null;

                try {
                    // Encrypted with the same key decryptPassword uses, so a later old-password
                    // check on this screen compares against the new password.
                    encryptedString = LoginFlow.encrypt(updatedCredentials.getPassword(), LoginFlow.sKey);
                } catch (Exception e) { }

                appSettings.setPassword(encryptedString);
                appSettings.saveSettings(ChangePasswordActivity.this);

                // The tag matches the one in okDialog, which handles the OK press.
                OKDialog.show(ChangePasswordActivity.this, "password_updated_dialog", getString(R.string.settings_profile_password_updated));
            }

            @Override
            public void onFailure() {
                // The base handler runs its own failure handling before the button is made usable
                // again.
                super.onFailure();

                enable(submitButton);
                submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
            }
        };

        Profile profile = new Profile();
        // Only the new password is set on the profile sent in the update.
        profile.setNewPassword(newPasswordEditText.getText().toString());

        PutProfileConversation putProfileConversation = new PutProfileConversation();
        putProfileConversation.setProfile(profile);
        apiCall(putProfileConversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    /**
     * Runs every check, not just the first that fails, so several errors can show at once; returns
     * true only if none fail. Example: old correct, new "abc1234" (7 characters) and confirm
     * identical passes the empty and match checks but fails the length check, so the result is
     * false.
     */
    private boolean validateFields() {
        boolean action = true;

        // Hide All
        oldPasswordErrorView.hideError();
        newPasswordErrorView.hideError();
        confirmPasswordErrorView.hideError();

        // Get Password
        String text = decryptPassword(getAppSettings().getPassword());

        if (oldPasswordEditText.getText().length() == 0) {
            oldPasswordErrorView.showError(getString(R.string.settings_change_password_validation_old_password_empty_error));
            action = false;
        } else if(!oldPasswordEditText.getText().toString().equals(text)) {
            oldPasswordErrorView.showError(getString(R.string.settings_change_password_validation_old_password_incorrect_error));
            action = false;
        }

        if (newPasswordEditText.getText().length() == 0) {
            newPasswordErrorView.showError(getString(R.string.settings_change_password_validation_new_password_empty_error));
            action = false;
        } else if(confirmPasswordEditText.getText().length() == 0) {
            confirmPasswordErrorView.showError(getString(R.string.settings_change_password_validation_confirm_password_empty_error));
            action = false;
        } else if(!newPasswordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
            confirmPasswordErrorView.showError(getString(R.string.settings_change_password_validation_confirm_password_incorrect_error));
            action = false;
        }

        // Check if password meets the minimum length
        if (newPasswordEditText.getText().length() > 0 && newPasswordEditText.getText().length() < 8) {
            newPasswordErrorView.showError(getString(R.string.settings_change_password_validation_new_password_invalid_error));
            action = false;
        }

        return action;
    }

    /**
     * Returns the decrypted password, or an empty string when decryption throws.
     */
    private String decryptPassword(String password) {
        String message = "";

        try {
            byte[] key = LoginFlow.sKey; // the key the password is stored with

            if(password != "")
                message = LoginFlow.decrypt(password, key);
        } catch (Exception e) { }

        return  message;
    }

    private Runnable onValidatePassword = new Runnable() {
        @Override
        public void run() {

            // Index 0 clears only this validator's error slot, leaving other errors on the view.
            newPasswordErrorView.hideError(0);

            if (newPasswordEditText.getText().length() == 0) {
                if (!passwordValidator.isCourteousValidate()) { // dont show error if it's a background validation
                    newPasswordErrorView.showError(0, getString(R.string.settings_change_password_validation_new_password_empty_error));
                }

                // An empty field is always reported invalid, even when the message is suppressed.
                passwordValidator.validationFinished(false);

            } else {

                if(PasswordValidationRegex == null)
                    PasswordValidationRegex = "(?=^.{8,32}$)(?=.*\\d)\\S|(?=^.{8,32}$)(?=.*[!@#$%^&*]+)\\S";

                if(PasswordValidationMessage == null)
                    PasswordValidationMessage =  getString(R.string.settings_change_password_validation_new_password_format_error);

                PasswordValidationRegex = PasswordValidationRegex.replace("^\\s","^\\\\s");

                // find succeeds if the pattern matches anywhere in the text, not only across the
                // whole string.
                boolean action = Pattern.compile(PasswordValidationRegex).matcher(newPasswordEditText.getText().toString()).find();

                if (!action)
                {
                    newPasswordErrorView.showError(0, PasswordValidationMessage);
                    passwordValidator.validationFinished(false);

                } else {

                    passwordValidator.validationFinished(true);
                    // This call has no index, unlike the one at the start of this runnable.
                    newPasswordErrorView.hideError();
                }


            }
        }
    };

    private Runnable onValidatePasswordConfirm = new Runnable() {
        @Override
        public void run() {

            confirmPasswordErrorView.hideError(0);

            boolean isInvalid = false;

            if (confirmPasswordEditText.getText().length() == 0) {
                if (!passwordConfirmValidator.isCourteousValidate()) { // dont show error if it's a background validation
                    confirmPasswordErrorView.showError(0, getString(R.string.settings_change_password_validation_confirm_password_empty_error));
                }

                isInvalid = true;
            } else if (newPasswordEditText.getText().length() > 0 && !confirmPasswordEditText.getText().toString().equals(newPasswordEditText.getText().toString())) {
                confirmPasswordErrorView.showError(0, getString(R.string.settings_change_password_validation_confirm_password_incorrect_error));
                isInvalid = true;
            }

            // Reports the single combined result, so an empty field and a mismatch both give
            // false.
            passwordConfirmValidator.validationFinished(!isInvalid);
        }
    };

    private BaseDialog.OnButtonListener okDialog = new BaseDialog.OnButtonListener(this, "password_updated_dialog") {
        @Override
        public void onButton(Enum enm) {
            // RESULT_OK tells the caller the password changed before the dialog closes and the
            // activity finishes.
            setResult(RESULT_OK);
            getDialog().dismiss();
            finish();
        }
    };
}
