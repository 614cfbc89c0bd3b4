/*
 * Asks the user to re-enter their password before a profile save goes ahead. show stores the
 * message and activity in the dialog data and displays the dialog as non-cancelable.
 * onCreateDialogView builds the password field, a show/hide toggle whose caption also records
 * whether the text is masked, and Save and Cancel buttons. Save compares the entry with the stored
 * password, which it gets by passing AppSettings.getPassword through LoginFlow.decrypt with
 * LoginFlow.sKey. It reports SAVE only on an exact match; for an empty entry or a mismatch it
 * shows an error under the field instead.
 */
package us.mitavik.android.ui.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;

public class SaveProfileDialog extends BaseDialog {

	private TextView saveButton = null;
	private TextView cancelButton=null;
	private EditText passwordEditText = null;
	private TextView showHidePasswordTextView = null;
	private RelativeLayout passwordEditTextRelativeLayout;
	private ValidationErrorView passwordErrorView = null; 

	/**
	 * These hold the localized captions, and the toggle compares its current caption with show to
	 * tell which state the field is in.
	 */
	private String show;
	private String hide;


	public SaveProfileDialog()
	{
		data = new SaveProfileDialogData();		
	}
	
	public static void show(BaseActivity activity, String tag,String message)
	{
		SaveProfileDialog dialog = new SaveProfileDialog();
		dialog.setCancelable(false);

		// The activity goes into the data because onCreateDialogView needs it for the error view
		// and for app settings.
		SaveProfileDialogData data = (SaveProfileDialogData)dialog.data;
		data.message = message;
		data.baseActivity = activity;
		
		activity.attachDialogListenerIfAny(dialog, tag);
		activity.showDialog(dialog, tag);

	
	}
	@Override
	protected View onCreateDialogView(LayoutInflater inflater) {

		

		setHeaderTitle(getActivity().getString(R.string.save_profile));

		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.save_profile_dialog, null);
		
		passwordEditText = (EditText) contentView.findViewById(R.id.settings_profile_password_edittext);
		passwordEditTextRelativeLayout = (RelativeLayout)contentView.findViewById(R.id.password_relativelayout);	

		showHidePasswordTextView = (TextView) contentView.findViewById(R.id.settings_profile_show_hide_password_textview);
		show=getString(R.string.registration_info_show_password);
		hide=getString(R.string.registration_info_hide_password);
		
		showHidePasswordTextView.setText(show);

		
		SaveProfileDialogData data = (SaveProfileDialogData)this.data;
		
		showHidePasswordTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toggle does nothing while the field is empty. If the caption equals show,
				// the text is masked, so it is revealed and the caption becomes hide; otherwise
				// the text is masked again and the caption goes back to show.
				if (passwordEditText.getText().length() > 0) {
					if (showHidePasswordTextView.getText().toString().equalsIgnoreCase(show)) {
						passwordEditText.setTransformationMethod(new HideReturnsTransformationMethod());
						// Puts the cursor back at the end of the text after the transformation
						// changes.
						passwordEditText.setSelection(passwordEditText.getText().length());
						showHidePasswordTextView.setText(hide);
					}
					else{
						passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
						passwordEditText.setSelection(passwordEditText.getText().length());
						showHidePasswordTextView.setText(show);
					}
				}
			}
		});
		
		passwordEditText.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Colors the toggle with park_nyc_orrange only while there is text to reveal, and
				// with mitavik_nyc_light_grey when the field is empty.
				if (passwordEditText.getText().length() > 0){
					showHidePasswordTextView.setTextColor((getResources().getColor(R.color.park_nyc_orrange)));
				} else {
					showHidePasswordTextView.setTextColor((getResources().getColor(R.color.mitavik_nyc_light_grey)));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});
		
		
		// The error view uses the activity passed to show and is placed on the field's
		// RelativeLayout.
		passwordErrorView = new ValidationErrorView(data.baseActivity, passwordEditTextRelativeLayout);
		
		
		saveButton = (TextView) contentView.findViewById(R.id.dialog_save_profile_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check runs first, so decryption only happens for a non-empty entry.
				if(passwordEditText.getText().toString().equals("")) {
					passwordErrorView.showError(getResources().getString(R.string.settings_profile_validation_password_empty_error));
				} else {
					AppSettings appSettings = data.baseActivity.getAppSettings();
					// decryptPassword returns an empty string on failure, and a non-empty entry
					// can never equal that, so it gets the incorrect-password error.
					String decryptedPassword = decryptPassword(appSettings.getPassword());
					if(!passwordEditText.getText().toString().equals(decryptedPassword)) {
						passwordErrorView.showError(getResources().getString(R.string.settings_update_profile_incorrect_password));
					} else {
						// The comparison is exact and case-sensitive. For example, "Secret" does
						// not match a stored "secret".
						onButtonListener.onButton(SaveProfileDialogButtons.SAVE);
					}
				}
			}
		});
		
		cancelButton = (TextView) contentView.findViewById(R.id.dialog_save_profile_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonListener.onButton(SaveProfileDialogButtons.CANCEL);
			}
		});		
		
		return contentView;
	}
	
	
	/**
	 * Any exception thrown while decrypting is caught and turned into an empty string.
	 */
	private String decryptPassword(String encryptedSavedPassword) {
		try {
			byte[] rawKeySpec = LoginFlow.sKey; // the key the password is stored with
			
			if(encryptedSavedPassword != "") {
				return LoginFlow.decrypt(encryptedSavedPassword, rawKeySpec);
			}
			
		} catch (Exception e) {
			return "";
		}
		
		return "";
	}
	
	public static class SaveProfileDialogData extends BaseDialog.DialogData {
		public String message = null;
		public BaseActivity baseActivity = null;
	}
	
	public enum SaveProfileDialogButtons {
		SAVE,		
		CANCEL
	}
	
}
