/*
 * onCreate wires the two buttons and fills the fields from AppSettings, decrypting the stored
 * password with the same LoginFlow key it was encrypted with. onResume binds the flow to this
 * activity and, once per instance, signs in unprompted when the password was filled in. onSignIn
 * checks both fields before handing them to LoginFlow.performLogin.
 */
package us.mitavik.android.ui.screens.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.sharewire.Nycdot.R;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.help.ForgotPasswordActivity;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;

/**
 * Sign-in screen: user name and password, signed in through LoginFlow. With a stored user name
 * and password it fills both in and signs in at once; forgotten passwords go to
 * ForgotPasswordActivity.
 */
public class LoginActivity extends BaseHeaderActivity {

	/** True while the password field holds the stored password; cleared on sign-out. */
	public static boolean passwordAutofilled = false;

	private EditText usernameEditText = null;
	private EditText passwordEditText = null;
	private final LoginFlow loginFlow = new LoginFlow();
	/**
	 * Per-instance guard so the automatic sign-in runs on the first onResume only; a later resume,
	 * such as the return from ForgotPasswordActivity, leaves the filled fields to the user.
	 */
	private boolean autoSignInTried = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(getString(R.string.login_header_text));
		setContentView(R.layout.login);

		usernameEditText = (EditText) findViewById(R.id.login_username_edittext);
		passwordEditText = (EditText) findViewById(R.id.login_password_edittext);
		Button signInButton = (Button) findViewById(R.id.login_sign_in_button);
		Button forgotPasswordButton = (Button) findViewById(R.id.login_forgot_password_button);

		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSignIn();
			}
		});
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
			}
		});

		AppSettings settings = getAppSettings();
		if (settings.getUsername() != null)
			usernameEditText.setText(settings.getUsername());
		// The static flag is reset before each fill, so a missing or undecryptable password leaves
		// it false and no automatic sign-in happens.
		passwordAutofilled = false;
		if (settings.getPassword() != null && settings.getPassword().length() > 0) {
			try {
				passwordEditText.setText(LoginFlow.decrypt(settings.getPassword(), LoginFlow.sKey));
				passwordAutofilled = true;
			} catch (Exception e) {
				passwordEditText.setText("");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on every resume keeps the flow pointed at this instance before onSignIn can
		// call performLogin, which uses the bound activity for settings and API calls.
		loginFlow.setBaseActivity(this);
		loginFlow.registerButtonListeners();
		if (passwordAutofilled && !autoSignInTried) {
			autoSignInTried = true;
			onSignIn();
		}
	}

	private void onSignIn() {
		// Only the user name is trimmed; the password is sent exactly as typed, spaces included.
		String username = usernameEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString();
		if (username.isEmpty() || password.isEmpty()) {
			OKDialog.show(this, "login_missing_dialog", getString(R.string.login_header_text), getString(R.string.login_missing_credentials_text));
			return;
		}
		loginFlow.performLogin(username, password);
	}
}
