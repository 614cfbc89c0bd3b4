/*
 * Lets a user request a password reset by entering a username, which may be an email address or a
 * phone number. The submit button logs an analytics event and calls onSubmit, which rejects an
 * empty field with an error dialog and otherwise posts a PostForgotPasswordConversation through
 * apiCall. That call's handler shows either a confirmation tagged "reset_sent_dialog" or an error
 * dialog. Two listener fields are paired with dialogs by the tag strings they share: one closes
 * the screen after the confirmation, the other answers the exit prompt raised by the back key.
 */
package us.mitavik.android.ui.screens.help;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLDecoder;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.watchers.EmailAndPhoneTextWatcher;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.resetpassword.PostForgotPasswordConversation;

public class ForgotPasswordActivity extends BaseHeaderActivity {


    private Tracker mTracker;

    private EditText usernameEditText = null;
    private Button submitButton = null;

    /**
     * Paired with the success dialog through the "reset_sent_dialog" tag; any button on it logs an
     * event, dismisses the dialog and finishes the activity, since the reset request has already
     * gone out.
     */
    BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "reset_sent_dialog") {
        public void onButton(Enum enumerator) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dialog Button click")
                    .setAction("Reset Password Clicked")
                    .build());
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            getDialog().dismiss();
            finish();
        }
    };

    /**
     * Answers the exit prompt from onBackPressed. Only Continue leaves the screen, through goBack;
     * any other button just dismisses the dialog and keeps the user here.
     */
    private BaseDialog.OnButtonListener confirmTermsListener = new BaseDialog.OnButtonListener(this, "confirm_terms_dialog") {
        public void onButton(Enum enumerator) {
            if (enumerator == ConfirmDialog.ConfirmDialogButtons.Continue) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Dialog Button click")
                        .setAction("Confirm terms and Continue Button Clicked")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                goBack();
            }
            getDialog().dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderIcon(R.drawable.icon_question_white);
        setHeaderTitle(getString(R.string.help_forgot_password_header_text));
        setContentView(R.layout.help_forgot_password);
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        usernameEditText = (EditText) findViewById(R.id.help_forgot_password_username_edittext);
        usernameEditText.addTextChangedListener(new EmailAndPhoneTextWatcher(this, usernameEditText));
        submitButton = (Button) findViewById(R.id.help_forgot_password_submit_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button click")
                        .setAction("Forgot Passworde Submit Clicked")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                onSubmit();
            }
        });
    }

    private void onSubmit() {
        // An empty field never reaches the server, but text made only of spaces is not empty and
        // is sent.
        if (usernameEditText.getText().toString().isEmpty()) {
            OKDialog.show(this, "empty_error_dialog", getString(R.string.dialog_base_error_header_text), getString(R.string.help_forgot_password_empty_username_text));
        } else {
            AndroidRestHandler handler = new AndroidRestHandler<PostForgotPasswordConversation>() {

                @Override
                public void onSuccess() {
                    OKDialog.show(ForgotPasswordActivity.this, "reset_sent_dialog", getString(R.string.help_forgot_password_reset_sent_dialog_header_text), getString(R.string.help_forgot_password_reset_sent_dialog_content_text));
                }

                @Override
                public void onFailure() {
                    // The server's response message is URL-decoded before display, so
                    // "Invalid%20user" is shown as "Invalid user"; a '+' in the message also
                    // becomes a space.
                    OKDialog.show(ForgotPasswordActivity.this, "error_dialog", getString(R.string.dialog_base_error_header_text), URLDecoder.decode(getConversation().getResponseMessage()));
                }
            };

            PostForgotPasswordConversation conversation = new PostForgotPasswordConversation();
            String username = usernameEditText.getText().toString();
            // Input made only of digits, spaces, dashes and parentheses, with an optional leading
            // "1" or "+1", is taken as a phone number and reduced to its digits: "+1 (555)
            // 010-2000" becomes "15550102000". An email address fails the pattern and is sent as
            // typed.
            conversation.setUsername(usernameEditText.getText().toString().matches("(\\+1|1)?[-() 0-9]+") ? (username.replaceAll("[^0-9]","")) : username);
            apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
        }
    }

    /**
     * Replaces the default back behaviour with a confirmation prompt.
     */
    @Override
    public void onBackPressed() {
        ConfirmDialog.show(this, "confirm_terms_dialog", "Are you sure", "Are you sure you want to exit?", ConfirmDialog.ConfirmDialogModes.CancelContinue);
    }

    /**
     * Calls the superclass handling directly; calling onBackPressed here would show the prompt
     * again instead of leaving.
     */
    public void goBack() {
        super.onBackPressed();
    }
}
