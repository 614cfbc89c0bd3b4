/*
 * Shows and edits the signed-in user's email and mobile number. When the account has a wallet
 * payment method, it also edits the wallet holder's name and billing address. While the profile is
 * not yet loaded, onResume fetches it and then chains a payment-methods request: the first
 * response fills the contact fields, and the second fills or hides the wallet rows and reveals the
 * content. Focus-loss listeners, a shared text watcher and two asynchronous validators for phone
 * and email all recompute whether submit is enabled, using the shared flags
 * isUserWalletInfoPresent, isMobileNumberValid and isEmailAddressValid. Submitting goes through a
 * confirmation dialog and sends the profile update; on success it rewrites the stored credentials
 * and, if a wallet exists, sends the wallet update before finishing.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.tools.AsyncValidationContext;
import us.mitavik.android.tools.AsyncValidator;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.SelectStateSpinner;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.controls.watchers.SystemConfigurationPhoneNumberWatcher;
import us.mitavik.android.ui.dialogs.SaveProfileDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.PutWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.GetProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.profile.PutProfileConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate.PutRegistrationValidateConversation;
import us.mitavik.api.rest.core.UserCredentials;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.PaymentMethods;
import us.mitavik.api.rest.data.Profile;
import us.mitavik.api.rest.data.State;
import us.mitavik.api.rest.data.WalletRecord;

/**
 * Settings screen whose loaded profile lives in a ProfileActivityInstanceState held by the base
 * class, so onResume can decide whether a fetch is needed.
 */
public class ProfileActivity extends BaseSettingsActivity
{

	/////////////////////////////////////////////////
	///
	///   Instance variables
	///

	private ProfileActivityInstanceState data = null;

    /**
     * Analytics tracker taken from the application; it receives a screen view on create and a
     * button event plus a screen view on each button tap.
     */
    private Tracker mTracker;

	/**
	 * Set by the payment-methods response. When true, the wallet fields count in
	 * isAllFieldsValidated, hintWatcher enables submit without needing a contact change, and a
	 * successful profile update is followed by a wallet update.
	 */
	boolean isUserWalletInfoPresent =false;
	/**
	 * The first four of these are the wallet name and address inputs; mobile and email belong to
	 * the profile itself and are validated asynchronously.
	 */
	private EditText firstNameEditText = null ,lastNameEditText = null ,mobileNumberEditText = null,emailAddressEditText = null,addressLine1EditText = null,addressLine2EditText = null,
			cityEditText = null,zipcodeEditText = null;
	private SelectStateSpinner stateSpinner = null;
	private TextView changePasswordButton = null;
	private Button submitButton = null;
	private LoadingView loadingView = null;
	private LinearLayout containerLinearLayout = null;

	/**
	 * Holds the last entry in the sorted payment-method list that has a non-null wallet. The
	 * wallet field listeners compare edited text against its stored values to tell whether
	 * anything changed, and the wallet update copies its replenishment amount.
	 */
	private PaymentMethods.PaymentMethodsSortedList walletPaymentMethod = null;

	private ValidationErrorView firstNameErrorView = null;
	private ValidationErrorView lastNameErrorView = null;
	private ValidationErrorView addressLine1ErrorView = null;
	private ValidationErrorView addressLine2ErrorView = null;
	private ValidationErrorView cityErrorView = null;
	private ValidationErrorView zipcodeErrorView = null;
	private ValidationErrorView mobileNumberErrorView = null;
	private ValidationErrorView emailAddressErrorView = null;

	/**
	 * The tag matches the one passed to SaveProfileDialog.show from the submit button, so that
	 * dialog's buttons arrive here. CANCEL only dismisses. SAVE dismisses, hides the keyboard and
	 * runs onSubmit, so submission happens only after the user confirms.
	 */
	public BaseDialog.OnButtonListener saveProfileDialog = new BaseDialog.OnButtonListener(this, "SaveUpdatedProfileDialog")
	{
		@Override
		public void onButton(Enum which) {

			if(which ==SaveProfileDialog.SaveProfileDialogButtons.CANCEL){
				getDialog().dismiss();
			}
			if(which ==SaveProfileDialog.SaveProfileDialogButtons.SAVE){
				getDialog().dismiss();
				UITools.hideKeyboard(ProfileActivity.this);
				onSubmit();
			}
		}
	};
	/**
	 * Rows holding the wallet name and address inputs; all five are set to GONE when no wallet
	 * payment method is found.
	 */
	private LinearLayout firstNameLinearlayout ,lastNameLinearlayout , addressLinearlayout,cityLinearlayout , stateZipcodeLinearlayout;
	/**
	 * Per-field check or cross icons, shown through updateFieldValidationStatus and hidden again
	 * when a value matches what is stored.
	 */
	private ImageView firstNameValidationImageView = null , lastNameValidationImageView = null,cityValidationImageView = null , addressValidationImageView = null , addressLine2ValidationImageView = null;
	private ImageView stateValidationImageView = null ,zipcodeValidationImageView = null , mobileNumberValidationImageView = null , emailAddressValidationImageView = null;
	private ValidationErrorView stateErrorView= null;
	/**
	 * The first onItemSelected callback from the state spinner only flips this to true without
	 * validating. Any later selection runs the full state check and submit update.
	 */
	private boolean isValidateStateForFirstTime= false;

	/**
	 * Each validator pairs one contact input with its validation runnable; the runnable reports
	 * back through validationFinished.
	 */
	private AsyncValidator phoneValidator = null;
	private AsyncValidator emailValidator = null;

	/**
	 * Groups both validators. Its completion runnable does nothing, and the server failure
	 * handlers consult its isValidatingAll before running the generic failure handling.
	 */
	private AsyncValidationContext context = null;

	/**
	 * Both start true, so the contact fields do not block submit before their validators have run;
	 * the validation runnables overwrite them.
	 */
	private boolean isMobileNumberValid = true;
	private boolean isEmailAddressValid = true;


	/////////////////////////////////////////////////
	///
	///   OnCreate method override
	///

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		///////////////////////////////////////
		///
		///   Initialize instance variables
		///

		this.data = new ProfileActivityInstanceState();
		// The base class keeps the state object, and onResume reads it back through instanceState
		// and casts it, so whatever the base holds there becomes the working data.
		this.instanceState = this.data;

		///////////////////////////////////////
		///
		///   Assign the content view to this activity
		///

		this.setContentView(R.layout.settings_profile);
		this.setHeaderTitle(this.getString(R.string.settings_profile_header_text));
		this.setHeaderIcon(R.drawable.icon_id_card_white);
		this.setButtonBarView(R.id.button_layout);
		// The base divider is hidden for this screen only.
		this.divider.setVisibility(View.GONE);

		///////////////////////////////////////
		///
		///   Initialize instance variables
		///

        mTracker = ((BaseApplication)getApplication()).getDefaultTracker();
        // Records a screen view as soon as the screen is created.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		firstNameLinearlayout = (LinearLayout)this.findViewById(R.id.profile_firstname_linearlayout);
		lastNameLinearlayout = (LinearLayout)this.findViewById(R.id.profile_lastname_linearlayout);
		addressLinearlayout = (LinearLayout)this.findViewById(R.id.profile_address_linearlayout);
		cityLinearlayout = (LinearLayout)this.findViewById(R.id.profile_city_linearlayout);
		stateZipcodeLinearlayout = (LinearLayout)this.findViewById(R.id.profile_state_zipcode_linearlayout);

		firstNameEditText = (EditText)this.findViewById(R.id.settings_wallet_sign_up_first_name_edittext);
		lastNameEditText = (EditText)this.findViewById(R.id.settings_wallet_sign_up_last_name_edittext);
		addressLine1EditText = (EditText)this.findViewById(R.id.settings_wallet_sign_up_address_line_1_edittext);
		addressLine2EditText = (EditText)this.findViewById(R.id.settings_wallet_sign_up_address_line_2_edittext);
		cityEditText = (EditText)this.findViewById(R.id.settings_wallet_sign_up_city_edittext);
		zipcodeEditText = (EditText)this.findViewById(R.id.settings_wallet_sign_up_zipcode_edittext);
		stateSpinner = (SelectStateSpinner)this.findViewById(R.id.settings_wallet_sign_up_state_selectstatespinner);
		// Country and state come from one spinner, so this listener checks both selections
		// together and updates the zipcode keyboard to match the country.
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Skips the very first selection callback; every later one validates the state and
				// re-evaluates submit.
				if(isValidateStateForFirstTime)
				{
					// Assumes a change until the selected state proves equal to the stored wallet
					// state.
					boolean isDataModified = true;

					if(validateState())
					{
						String selectedState = stateSpinner.getSelectedState().getAbbr();
						// Country abbreviation "CA", compared case-insensitively, gives a
						// free-text zipcode field; any other country restricts it to numeric
						// input.
						if(stateSpinner.getSelectedCountry().getAbbr().equalsIgnoreCase("CA"))
						{
							zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
						}
						else
						{
							zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
						}

						// Compares with the trimmed stored wallet state. An unchanged state hides
						// the icon and counts as no change, which disables submit even if another
						// field was edited earlier.
						if(walletPaymentMethod.getWallet().getWalletAddress().getState().trim().equals(selectedState))
						{
							hide(stateValidationImageView);
							isDataModified = false;
						}
						else
						{
							updateFieldValidationStatus(stateValidationImageView , true);
						}
					}

					// Submit is enabled only when every field passes and this particular field
					// differs from what is stored.
					if(isAllFieldsValidated() && isDataModified)
					{
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else
					{
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}

				}
				// Set after the check so that the first callback is the one skipped.
				isValidateStateForFirstTime = true;

			}

			// Same logic as onItemSelected, but without the first-time guard, because a cleared
			// selection always needs re-checking.
			@Override public void onNothingSelected(AdapterView<?> parent)
			{
				boolean isDataModified = true;

				if(validateState())
				{
					String selectedState = stateSpinner.getSelectedState().getAbbr();
					if(stateSpinner.getSelectedCountry().getAbbr().equalsIgnoreCase("CA"))
					{
						zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					else
					{
						zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					if(walletPaymentMethod.getWallet().getWalletAddress().getState().trim().equals(selectedState))
					{
						hide(stateValidationImageView);
						isDataModified = false;
					}
					else
					{
						updateFieldValidationStatus(stateValidationImageView, true);
					}
				}
				if(isAllFieldsValidated() && isDataModified)
				{
					submitButton.setEnabled(true);
					submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
				}
				else
				{
					submitButton.setEnabled(false);
					submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
				}
			}
		});

		mobileNumberEditText = ((EditText)this.findViewById(R.id.settings_profile_mobile_number_edittext));
		emailAddressEditText = ((EditText)this.findViewById(R.id.settings_profile_email_address_edittext));
		changePasswordButton = ((TextView)this.findViewById(R.id.settings_profile_change_password_button));
		submitButton = ((Button)this.findViewById(R.id.settings_profile_submit_button));
		containerLinearLayout = ((LinearLayout)this.findViewById(R.id.settings_profile_content_container_linearlayout));
		loadingView = ((LoadingView)this.findViewById(R.id.settings_profile_loadingview));

		////////////////////////////////////
		///
		///   Add the Phone number listener
		///

		this.mobileNumberEditText.addTextChangedListener(new SystemConfigurationPhoneNumberWatcher(this));

		////////////////////////////////////
		///
		///   Add the click listeners
		///

		this.changePasswordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
                // Logs the tap as an analytics event before navigating.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Profile change password button clicked")
                        .build());

                // dispatchLocalHits asks the analytics library to send queued hits now instead of
                // waiting for its own dispatch schedule.
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				onChangePassword();
			}
		});

		// The submit tap does not save anything directly; it only opens the confirmation dialog
		// handled by saveProfileDialog.
		this.submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Profile submit button clicked")
                        .build());

                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				// The dialog tag "SaveUpdatedProfileDialog" must stay equal to the tag given to
				// saveProfileDialog, or the SAVE button will not reach onSubmit.
				SaveProfileDialog.show(ProfileActivity.this, "SaveUpdatedProfileDialog" , getString(R.string.settings_profile_security_warning));
			}
		});

		///////////////////////////////////////
		///
		///   Set the retry button
		///

		this.loadingView.setRetryRunnable(new Runnable()
		{
			@Override public void run()
			{
				retrieveProfile();
			}
		});

		//////////////////////////////
		///
		//    Post initialization
		///

		this.firstNameErrorView = new ValidationErrorView(this,this.firstNameEditText);
		this.lastNameErrorView = new ValidationErrorView(this,this.lastNameEditText);
		this.mobileNumberErrorView = new ValidationErrorView(this,this.mobileNumberEditText);
		this.emailAddressErrorView = new ValidationErrorView(this,this.emailAddressEditText);
		this.addressLine1ErrorView = new ValidationErrorView(this,this.addressLine1EditText);
		this.cityErrorView = new ValidationErrorView(this,this.cityEditText);
		this.zipcodeErrorView = new ValidationErrorView(this,this.zipcodeEditText);
		this.stateErrorView = new ValidationErrorView(this,this.stateSpinner);

		// The completion runnable is empty, so this context is used only to register validators
		// and to report isValidatingAll.
		context = new AsyncValidationContext(this, new Runnable()
		{
			@Override public void run()
			{
			}
		});

		// onValidatePhone and onValidateEmail are instance fields. They are already initialized
		// when onCreate runs, even though they are declared further down.
		this.context.addValidator(this.phoneValidator = new AsyncValidator(this.mobileNumberEditText, this.onValidatePhone));
		this.context.addValidator(this.emailValidator = new AsyncValidator(this.emailAddressEditText, this.onValidateEmail));

		// Looks up the icons and hides them before the focus listeners that update them are
		// attached.
		this.initializeFormValidationViews();
		this.attachListeners();

	}

	/////////////////////////////////////////////////
	///
	///   OnResume method override
	///

	@Override public void onResume()
	{
		////////////////////////////////////
		///
		///   Call the parent method
		///

		super.onResume();

		////////////////////////////////////
		///
		///   Retrieve our instance state
		///

		this.data = (ProfileActivityInstanceState)this.instanceState;

		////////////////////////////////////
		///
		///   Update everything onscreen
		///

		if(this.data == null || this.data.profile == null)
		{
			// With no profile yet the screen fetches everything. Otherwise only the mobile and
			// email fields are refilled from the stored profile, and the wallet fields keep
			// whatever they currently show.
			this.retrieveProfile();
		}
		else
		{
			this.updateControls();
		}

	}

	/////////////////////////////////////////////////
	///
	///   Support methods
	///

	private void updateControls()
	{
		// The mobile number is shown formatted. Comparisons elsewhere pass the text through
		// stripPhone to get back to bare digits.
		this.mobileNumberEditText.setText(UITools.formatPhoneNumber(this, this.data.profile.getMobile()));
		this.emailAddressEditText.setText(this.data.profile.getEmail());
	}

	/**
	 * Starts the load chain: submit is disabled and greyed, and the content is hidden behind the
	 * loading view. The content reappears only when the payment-methods request that follows a
	 * successful profile fetch also succeeds.
	 */
	private void retrieveProfile()
	{
		this.disable(submitButton);
		this.submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		this.loadingView.show();
		this.hide(this.containerLinearLayout);

		AndroidRestHandler handler = new AndroidRestHandler<GetProfileConversation>()
		{
			@Override public void onSuccess()
			{
				// The profile is stored before updateControls, because updateControls reads
				// data.profile.
				ProfileActivity.this.data.profile = this.getConversation().getProfile();
				ProfileActivity.this.updateControls();
				// The payment-methods request is started only after the profile arrives, so the
				// wallet fields fill in after the contact fields.
				ProfileActivity.this.fetchAndSetUserContactInformation();
			}

			@Override public void onFailure()
			{
				// After the base failure handling, the loading view shows its error state, whose
				// retry calls retrieveProfile again.
				super.onFailure();
				ProfileActivity.this.loadingView.showError();
			}
		};

		this.apiCall(new GetProfileConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}


	private void enableControls(boolean enabled)
	{
		if(enabled)
		{
			this.enable(this.submitButton);
			this.submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
			this.enable(this.changePasswordButton);
			this.changePasswordButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
		}
		else
		{
			this.disable(this.submitButton);
			this.submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
			this.disable(this.changePasswordButton);
			this.changePasswordButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
		}
	}

	/**
	 * Returns true if the email text differs exactly from the stored email, or if the stripped
	 * mobile differs from the stored mobile. Example: stored "5551234567" and field "1 (555)
	 * 123-4567"; stripPhone drops the leading "1" and non-digits to give "5551234567", so the
	 * mobile counts as unchanged.
	 */
	private boolean isProfileDataChanged(){

		boolean result = false;
		String emailAddressStr = emailAddressEditText.getText().toString();

		if(!data.profile.getEmail().equals(emailAddressStr)){
			result = true;
		}

		String mobileNumberStr = stripPhone(this.mobileNumberEditText.getText().toString());

		if(!data.profile.getMobile().equals(mobileNumberStr)){
			result = true;
		}

		return result;
	}

	/**
	 * Runs only after the user confirms in the dialog. The wallet fields are not rechecked here;
	 * they were gated through submit enabling.
	 */
	private void onSubmit()
	{
		// Input validation comes first.
		if(!validateFields()) { return; }
			
		/////////////////////////////
		///
		///   Declare our handler for results of an update call
		///

		final Profile profile = new Profile();

		AndroidRestHandler handler = new AndroidRestHandler<PutProfileConversation>()
		{
			@Override public void onSuccess()
			{
				UserSession session = ProfileActivity.this.getSession(UserSession.class);

				// If the email field was empty, the profile carries no email, and the handler
				// falls back to the email in the session's user profile.
				String emailaddress = profile.getEmail();

				if (emailaddress == null)
				{
					if (session.record != null && session.record.getUserProfile() != null)
						emailaddress = session.record.getUserProfile().getEmail();
				}

				AppSettings attributes = ProfileActivity.this.getAppSettings();

				// The stored password is decrypted and paired with the new email, so the saved
				// username and the session credentials follow an email change.
				String password = ProfileActivity.this.decryptPassword(attributes.getPassword());
				attributes.setUsername(emailaddress);
				attributes.saveSettings(ProfileActivity.this);
				session.credentials = new UserCredentials(emailaddress, password);

				// When a wallet exists, the wallet update runs next and its success closes the
				// screen. The profile and credentials are already saved at this point, even if
				// that wallet call fails.
				if(isUserWalletInfoPresent)
				{
					updateUserWalletAddress();
				}else{
					Log.d("Profile Activity", "User wallet infromation is not present. Skiping the PutProfileConversation api call");
					ProfileActivity.this.finish();
				}
			}
		};

		/////////////////
		///
		///   Create request parameters
		///   and Make the request
		///

		PutProfileConversation conversation = new PutProfileConversation();
		// Empty email or mobile is left unset on the request rather than sent as an empty string.
		if(this.emailAddressEditText.getText().length() >0)
		{
			profile.setEmail(this.emailAddressEditText.getText().toString());
		}

		if(this.mobileNumberEditText.getText().length() >0)
		{
			// The mobile is sent as the field's text, including any formatting the phone watcher
			// added.
			profile.setMobile(this.mobileNumberEditText.getText().toString());
		}

		conversation.setProfile(profile);

		// AlwaysShow displays the loading indicator for the save.
		this.apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	private void onChangePassword()
	{
		this.startActivity(new Intent(this, ChangePasswordActivity.class));
	}

	private boolean validateFields()
	{
		////////////////////////////////
		///
		///   Clear off all the existing errors
		///

		this.emailAddressErrorView.hideError();
		this.mobileNumberErrorView.hideError();

		////////////////////////////////
		///
		///   Initialize some variables
		///

		boolean valid = true;

		////////////////////////////////
		///
		///   Validate the email address (only if a value exists)
		///

		if(valid && this.emailAddressEditText.getText().length() != 0 && !this.emailAddressEditText.getText().toString().matches("^[\\w!#$%&'*+\\-/=?\\^_`{|}~]+(\\.[\\w!#$%&'*+\\-/=?\\^_`{|}~]+)*@((([\\-\\w]+\\.)+[a-zA-Z]{2,})|(([0-9]{1,3}\\.){3}[0-9]{1,3}))$"))
		{
			valid = false;
			this.emailAddressErrorView.showError(this.getString(R.string.settings_profile_validation_email_address_invalid_error));
		}

		return valid;
	}

	/**
	 * Fetches the ordered payment-method list and keeps the last entry with a wallet. With a
	 * wallet it fills the name, address, zipcode and spinner; without one it hides every wallet
	 * row. If the list itself is null, neither branch runs, but the content is still revealed.
	 */
	private void fetchAndSetUserContactInformation()
	{
		AndroidRestHandler handler = new AndroidRestHandler<GetPaymentMethodsConversation>()
		{
			@Override public void onSuccess()
			{
				if(((GetPaymentMethodsConversation) this.getConversation()).getPaymentMethodsSorted() != null)
				{

					// The loop does not stop early, so when several entries carry a wallet, the
					// last one wins.
					for (int index = 0; index < ((GetPaymentMethodsConversation) this.getConversation()).getPaymentMethodsSorted().size(); index++)
					{
						if (((GetPaymentMethodsConversation) this.getConversation()).getPaymentMethodsSorted().get(index).getWallet() != null)
						{
							walletPaymentMethod = ((GetPaymentMethodsConversation) this.getConversation()).getPaymentMethodsSorted().get(index);
						}
					}
					
					if (walletPaymentMethod != null)
					{
						// Setting this flag turns on the wallet rules in isAllFieldsValidated and
						// the wallet update after a save.
						isUserWalletInfoPresent = true;
						firstNameEditText.setText(walletPaymentMethod.getWallet().getFirstname());
						lastNameEditText.setText(walletPaymentMethod.getWallet().getLastname());
						addressLine1EditText.setText(walletPaymentMethod.getWallet().getWalletAddress().getAddressLine1());
						addressLine2EditText.setText(walletPaymentMethod.getWallet().getWalletAddress().getAddressLine2());
						cityEditText.setText(walletPaymentMethod.getWallet().getWalletAddress().getCity());
						zipcodeEditText.setText(walletPaymentMethod.getWallet().getWalletAddress().getZipcode());
						// The spinner selection and the zipcode input type are updated only when
						// the stored address has a country.
						if(walletPaymentMethod.getWallet().getWalletAddress().getCountry() != null){
							Country country = new Country();
							State state = new State();
							// Country and state are trimmed before being put into the spinner; the
							// spinner listener also compares against the trimmed stored state.
							country.setAbbr(walletPaymentMethod.getWallet().getWalletAddress().getCountry().trim());

							if(walletPaymentMethod.getWallet().getWalletAddress().getCountry().trim().equalsIgnoreCase("CA"))
							{
								zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
							}else{
								zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
							}

							state.setAbbr(walletPaymentMethod.getWallet().getWalletAddress().getState().trim());
							stateSpinner.setSelectedCountry(country);
							stateSpinner.setSelectedState(state);
						}
					}
					else
					{
						isUserWalletInfoPresent = false;
						firstNameLinearlayout.setVisibility(View.GONE);
						lastNameLinearlayout.setVisibility(View.GONE);
						addressLinearlayout.setVisibility((View.GONE));
						cityLinearlayout.setVisibility((View.GONE));
						stateZipcodeLinearlayout.setVisibility((View.GONE));
					}
				}

				// Runs after either branch, so the content appears whether or not a wallet was
				// found.
				loadingView.hide();
				ProfileActivity.this.show(ProfileActivity.this.containerLinearLayout);
			}

			// A payment-methods failure shows the loading error, whose retry restarts from the
			// profile fetch.
			@Override public void onFailure()
			{
				super.onFailure();
				loadingView.showError();
			}
		};

		GetPaymentMethodsConversation conversation = new GetPaymentMethodsConversation();
		// Requests the sorted form, which getPaymentMethodsSorted reads back in onSuccess.
		conversation.setOrderedList(true);
		this.apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	/**
	 * Builds the wallet record entirely from the current inputs and spinner selection, so every
	 * wallet field is sent, changed or not. The rebuild amount is copied from the loaded wallet's
	 * replenishment amount, unchanged. Only onSuccess is overridden, so finish is called only when
	 * this request succeeds.
	 */
	private void updateUserWalletAddress()
	{
		AndroidRestHandler handler = new AndroidRestHandler<PutWalletConversation>()
		{
			@Override public void onSuccess()
			{
				ProfileActivity.this.finish();
			}
		};

		PutWalletConversation putWalletConversation = new PutWalletConversation();
		WalletRecord walletRecord = new WalletRecord();

		walletRecord.setFirstname(firstNameEditText.getText().toString());
		walletRecord.setLastname(lastNameEditText.getText().toString());

		WalletRecord.WalletAddress walletAddress = new WalletRecord.WalletAddress();

		walletAddress.setAddressLine1(addressLine1EditText.getText().toString());
		walletAddress.setAddressLine2(addressLine2EditText.getText().toString());
		walletAddress.setCity(cityEditText.getText().toString());
		// Assumes both a state and a country are selected; isAllFieldsValidated requires both
		// before submit can be enabled.
		walletAddress.setState(stateSpinner.getSelectedState().getAbbr());
		walletAddress.setCountry(stateSpinner.getSelectedCountry().getAbbr());
		walletAddress.setZipcode(zipcodeEditText.getText().toString());
		walletRecord.setWalletAddress(walletAddress);
		walletRecord.setRebuildAmount(walletPaymentMethod.getWallet().getReplenishmentAmount());

		putWalletConversation.setRecord(walletRecord);
		this.apiCall(putWalletConversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	/**
	 * Each wallet field is checked when it loses focus: validate it, compare it with the stored
	 * wallet value, and then set submit from this field alone. Example: edit the first name, then
	 * tab through an unchanged last name, and the last name's blur disables submit until more
	 * typing triggers hintWatcher.
	 */
	private void attachListeners()
	{
		this.firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				// Only focus loss triggers validation, so half-typed text is not flagged while the
				// user is still typing.
				if(!hasFocus)
				{
					boolean isDataModified = true;

					if(validateFirstName())
					{
						firstNameErrorView.hideError();
						// The stored value is compared case-sensitively. An unchanged valid name
						// hides its icon rather than showing a check.
						if(walletPaymentMethod.getWallet().getFirstname().equals(firstNameEditText.getText().toString()) )
						{
							hide(firstNameValidationImageView);
							isDataModified = false;
						}
						else
						{
							updateFieldValidationStatus(firstNameValidationImageView,true);
						}

					}
					else
					{
						updateFieldValidationStatus(firstNameValidationImageView,false);
					}

					if(isAllFieldsValidated() && isDataModified)
					{
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else
					{
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}

			}
		});
		this.lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					boolean isDataModified = true;

					if(validateLastName())
					{
						lastNameErrorView.hideError();
						if(walletPaymentMethod.getWallet().getLastname().equals(lastNameEditText.getText().toString()))
						{
							hide(lastNameValidationImageView);
							isDataModified = false;
						}
						else
						{
							updateFieldValidationStatus(lastNameValidationImageView,true);
						}
					}
					else
					{
						updateFieldValidationStatus(lastNameValidationImageView,false);

					}
					if(isAllFieldsValidated() && isDataModified)
					{
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else
					{
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));

					}
				}
			}
		});
		this.cityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					boolean isDataModified = true;

					if(validateCity())
					{
						cityErrorView.hideError();
						if(walletPaymentMethod.getWallet().getWalletAddress().getCity().equals(cityEditText.getText().toString()))
						{
							hide(cityValidationImageView);
							isDataModified = false;
						}
						else
						{
							updateFieldValidationStatus(cityValidationImageView,true);
						}

					}
					else
					{
						updateFieldValidationStatus(cityValidationImageView,false);
					}

					if(isAllFieldsValidated() && isDataModified)
					{
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else
					{
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}
			}
		});
		this.addressLine1EditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					boolean isDataModified = true;

					if(validateAddressLine1())
					{
						addressLine1ErrorView.hideError();
						if(walletPaymentMethod.getWallet().getWalletAddress().getAddressLine1().equals(addressLine1EditText.getText().toString()))
						{
							hide(addressValidationImageView);
							isDataModified = false;
						}
						else
						{
							updateFieldValidationStatus(addressValidationImageView,true);
						}

					}
					else
					{
						updateFieldValidationStatus(addressValidationImageView,false);
					}
					if(isAllFieldsValidated() && isDataModified)
					{
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else
					{
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}
			}
		});
		this.addressLine2EditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					String dbProfileAddressLine2 = (walletPaymentMethod.getWallet().getWalletAddress().getAddressLine2() == null ? "" : walletPaymentMethod.getWallet().getWalletAddress().getAddressLine2());
					boolean isDataModified = !dbProfileAddressLine2.equalsIgnoreCase(addressLine2EditText.getText().toString());

					if(isAllFieldsValidated() && isDataModified)
					{
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else
					{
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}
			}
		});

		// The zipcode is only required to be non-empty; its format is never checked.
		this.zipcodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					boolean isDataModified = true;

					if(validateZipcode())
					{
						zipcodeErrorView.hideError();
						if(walletPaymentMethod.getWallet().getWalletAddress().getZipcode().equals(zipcodeEditText.getText().toString()))
						{
							hide(zipcodeValidationImageView);
							isDataModified = false;
						}
						else
						{
							updateFieldValidationStatus(zipcodeValidationImageView,true);
						}

					}
					else
					{
						updateFieldValidationStatus(zipcodeValidationImageView,false);
					}
					if(isAllFieldsValidated() && isDataModified)
					{
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else
					{
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}
			}
		});

		this.zipcodeEditText.addTextChangedListener(this.hintWatcher);
		this.firstNameEditText.addTextChangedListener(this.hintWatcher);
		this.lastNameEditText.addTextChangedListener(this.hintWatcher);
		this.addressLine1EditText.addTextChangedListener(this.hintWatcher);
		this.cityEditText.addTextChangedListener(this.hintWatcher);
		this.mobileNumberEditText.addTextChangedListener(this.hintWatcher);
		this.emailAddressEditText.addTextChangedListener(this.hintWatcher);



	}

	/**
	 * Sets the check or cross drawable and always makes the icon visible. Callers that want no
	 * icon for an unchanged value hide it afterwards.
	 */
	private void updateFieldValidationStatus(ImageView imageView,boolean status){
		if(status)
		{
			imageView.setBackgroundResource(R.drawable.correct_check);
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView.setBackgroundResource(R.drawable.incorrect_x);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A valid city is one letter followed by 1 to 35 letters, spaces, apostrophes, dots or
	 * hyphens, so 2 to 36 characters. "NY" passes; a single "A" fails.
	 */
	private boolean validateCity()
	{
		boolean valid = true;
		if(this.cityEditText.getText().toString().equals(""))
		{
			this.cityErrorView.showError(this.getString(R.string.settings_wallet_sign_up_city_empty_error));
			this.updateFieldValidationStatus(this.cityValidationImageView,false);
			valid = false;
		}
		else if(!this.cityEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){1,35}"))
		{
			this.cityErrorView.showError(this.getString(R.string.settings_wallet_sign_up_city_invalid_error));
			this.updateFieldValidationStatus(this.cityValidationImageView,false);
			valid = false;
		}
		else
		{
			this.updateFieldValidationStatus(this.cityValidationImageView,true);
			this.cityErrorView.hideError();
		}
		return valid;
	}

	/**
	 * A valid last name is one letter followed by up to 24 letters, spaces, apostrophes, dots or
	 * hyphens, so at most 25 characters. "O'Neil" passes; "3rd" fails on the leading digit.
	 */
	private boolean validateLastName()
	{
		boolean valid = true;
		if(this.lastNameEditText.getText().toString().equals(""))
		{
			this.lastNameErrorView.showError(this.getString(R.string.settings_wallet_sign_up_lastname_empty_error));
			this.updateFieldValidationStatus(this.lastNameValidationImageView,false);
			valid = false;
		}
		else if(!this.lastNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}"))
		{
			this.lastNameErrorView.showError(this.getString(R.string.settings_wallet_sign_up_lastname_invalid_error));
			this.updateFieldValidationStatus(this.lastNameValidationImageView,false);
			valid = false;
		}
		else
		{
			this.lastNameErrorView.hideError();
			this.updateFieldValidationStatus(this.lastNameValidationImageView,true);
		}
		return valid;
	}

	/**
	 * Uses the same pattern and 25-character limit as the last name, with its own error messages.
	 */
	private boolean validateFirstName()
	{
		boolean valid = true;
		if(this.firstNameEditText.getText().toString().equals(""))
		{
			this.firstNameErrorView.showError(this.getString(R.string.settings_wallet_sign_up_firstname_empty_error));
			this.updateFieldValidationStatus(this.firstNameValidationImageView,false);
			valid = false;
		}
		else if(!this.firstNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}"))
		{
			this.firstNameErrorView.showError(this.getString(R.string.settings_wallet_sign_up_firstname_invalid_error));
			this.updateFieldValidationStatus(this.firstNameValidationImageView,false);
			valid = false;
		}
		else
		{
			this.firstNameErrorView.hideError();
			this.updateFieldValidationStatus(this.firstNameValidationImageView,true);
		}
		return valid;
	}

	private boolean validateAddressLine1(){
		boolean valid = true;
		if(this.addressLine1EditText.getText().toString().equals(""))
		{
			this.addressLine1ErrorView.showError(this.getString(R.string.settings_wallet_sign_up_address_empty_error));
			this.updateFieldValidationStatus(this.addressValidationImageView,false);
			valid = false;
		}
		else if(!this.addressLine1EditText.getText().toString().matches("[0-9a-zA-Z]([0-9a-zA-Z# '.-]){0,24}"))
		{
			this.addressLine1ErrorView.showError(this.getString(R.string.settings_wallet_sign_up_address_invalid_error));
			this.updateFieldValidationStatus(this.addressValidationImageView,false);
			valid = false;
		}
		else
		{
			this.updateFieldValidationStatus(this.addressValidationImageView,true);
			this.addressLine1ErrorView.hideError();
		}
		return valid;
	}

	/**
	 * Only emptiness is checked, so any non-empty text shows a check.
	 */
	private boolean validateZipcode(){
		boolean valid = true;
		if(this.zipcodeEditText.getText().toString().equals(""))
		{
			this.zipcodeErrorView.showError(this.getString(R.string.settings_wallet_sign_up_zipcode_empty_error));
			this.updateFieldValidationStatus(this.zipcodeValidationImageView,false);
			valid = false;
		}
		else
		{
			this.zipcodeErrorView.hideError();
			this.updateFieldValidationStatus(this.zipcodeValidationImageView,true);
		}
		return valid;
	}

	/**
	 * Re-evaluates submit after every edit to a watched field.
	 */
	private TextWatcher hintWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// With a wallet, submit is enabled whenever everything validates, even with no change.
			// Without a wallet, a change to the email or mobile is also required.
			if(isAllFieldsValidated() && (isUserWalletInfoPresent || isProfileDataChanged()))
			{
				submitButton.setEnabled(true);
				submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
			}else{
				submitButton.setEnabled(false);
				submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
			}
		}
	};

	/**
	 * Fails when either the country or the state is missing, since the spinner supplies both parts
	 * of the address.
	 */
	private boolean validateState(){

		boolean valid = true;
		if(this.stateSpinner.getSelectedCountry() == null || this.stateSpinner.getSelectedState() == null) {
			this.stateErrorView.showError(this.getString(R.string.settings_wallet_sign_up_state_country_empty_error));
			valid = false;
			this.updateFieldValidationStatus(this.stateValidationImageView,false);
		}
		else
		{
			this.stateErrorView.hideError();
			this.updateFieldValidationStatus(this.stateValidationImageView,true);
		}

		return valid;
	}

	/**
	 * Every icon starts hidden until its field is first validated.
	 */
	private void initializeFormValidationViews()
	{
		this.firstNameValidationImageView = (ImageView) this.findViewById(R.id.validation_icon_first_name);
		this.firstNameValidationImageView.setVisibility(View.GONE);

		this.lastNameValidationImageView= (ImageView) this.findViewById(R.id.validation_icon_last_name);
		this.lastNameValidationImageView.setVisibility(View.GONE);

		this.mobileNumberValidationImageView = (ImageView) this.findViewById(R.id.validation_icon_mobile_number);
		this.mobileNumberValidationImageView.setVisibility(View.GONE);

		this.emailAddressValidationImageView = (ImageView) this.findViewById(R.id.validation_icon_email_address);
		this.emailAddressValidationImageView.setVisibility(View.GONE);

		this.addressValidationImageView= (ImageView) this.findViewById(R.id.validation_icon_billing_address);
		this.addressValidationImageView.setVisibility(View.GONE);

		this.addressLine2ValidationImageView = (ImageView) this.findViewById(R.id.validation_icon_billing_address_line2);
		this.addressLine2ValidationImageView.setVisibility(View.GONE);

		this.cityValidationImageView= (ImageView) this.findViewById(R.id.validation_icon_city);
		this.cityValidationImageView.setVisibility(View.GONE);

		this.stateValidationImageView = (ImageView) this.findViewById(R.id.validation_icon_state);
		this.stateValidationImageView.setVisibility(View.GONE);

		this.zipcodeValidationImageView= (ImageView) this.findViewById(R.id.validation_icon_zipcode);
		this.zipcodeValidationImageView.setVisibility(View.GONE);
	}

	private boolean isAllFieldsValidated(){

		boolean invalid = false;

		if(isUserWalletInfoPresent) {
			if (this.zipcodeEditText.getText().toString().equals("")) {
				invalid = true;
			}
			if (this.stateSpinner.getSelectedCountry() == null || this.stateSpinner.getSelectedState() == null) {
				invalid = true;
			}
			if ((this.cityEditText.getText().toString().equals("")) || ! (this.cityEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){1,35}"))) {
				invalid = true;
			}

			if ((this.addressLine1EditText.getText().toString().equals("")) || ! (this.addressLine1EditText.getText().toString().matches("[0-9a-zA-Z]([0-9a-zA-Z# '.-]){0,24}"))) {
				invalid = true;
			}

			if ((this.lastNameEditText.getText().toString().equals("")) || ! (this.lastNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}"))) {
				invalid = true;
			}

			if ((this.firstNameEditText.getText().toString().equals("")) || ! (this.firstNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}"))) {
				invalid = true;
			}
		}

		if(!isMobileNumberValid){
			invalid = true;
		}

		if(!isEmailAddressValid){
			invalid = true;
		}

		return !invalid;
	}

	/**
	 * Drops a single leading "1", then every non-digit. Example: "1 (555) 123-4567" gives
	 * "5551234567", but "+1 (555) 123-4567" does not start with "1" and gives "15551234567".
	 */
	private String stripPhone(String phone) {
		// Lose the leading 1
		String result;
		result = phone.startsWith("1") ? phone.substring(1) : phone;
		return result.replaceAll("[^0-9]", "");
	}

	/////////////////////////////////////////////////
	///
	///   Subclasses
	///

	public static class ProfileActivityInstanceState extends BaseActivity.InstanceState
	{
		/**
		 * Null until the profile fetch succeeds; onResume fetches again while it stays null.
		 */
		public Profile profile        = null;
	}

	/////////////////////////////////////////////////
	///
	///   Callback: Dialog
	///

	private BaseDialog.OnButtonListener okDialog = new BaseDialog.OnButtonListener(this, "profile_updated_dialog")
	{
		// Any button dismisses this dialog and reloads the profile.
		@Override public void onButton(Enum which)
		{
			this.getDialog().dismiss();
			ProfileActivity.this.retrieveProfile();
		}
	};

	/**
	 * Run by phoneValidator. An empty field is treated as a local error. A number equal to the
	 * stored one skips the server and counts as valid. Any other number is sent to the server with
	 * no loading indicator, and the response sets the flag, icon and error text.
	 */
	private Runnable onValidatePhone = new Runnable()
	{
		@Override public void run()
		{
				// Clears any previous message before re-evaluating.
				ProfileActivity.this.mobileNumberErrorView.hideError(0);

				/////////////////////////////////////
				///
				///   Strip the phone down to just numbers
				///

				String phone = stripPhone(ProfileActivity.this.mobileNumberEditText.getText().toString());

				/////////////////////////////////////
				///
				///   First see if we have a local error
				///

				boolean localError = false;

				if (ProfileActivity.this.mobileNumberEditText.getText().length() == 0)
				{
					// The empty-field message and cross icon appear only when the validator is in
					// courteous mode, but the number is marked invalid either way.
					if ((ProfileActivity.this.phoneValidator.isCourteousValidate()))
					{
						ProfileActivity.this.mobileNumberErrorView.showError(ProfileActivity.this.getString(R.string.registration_info_validation_phone_empty_error));
						ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.mobileNumberValidationImageView,false);
						isMobileNumberValid = false;
					}
					localError = true;

				}

				/////////////////////////////////////
				///
				///   If we have no local error, then
				///   fire off to the server for user
				///   validation
				///

				if (localError)
				{
					// Reports failure to the validator and re-evaluates submit. Because
					// isMobileNumberValid is now false, submit ends up disabled.
					ProfileActivity.this.phoneValidator.validationFinished(false);
					isMobileNumberValid = false;
					if(ProfileActivity.this.isAllFieldsValidated()) {
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else {
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
					return;
				}
				else
				{
					AndroidRestHandler handler = new AndroidRestHandler<PutRegistrationValidateConversation>()
					{
						@Override public void onSuccess()
						{
							// The server decides validity. On rejection, the error text shown is
							// the server's errorMobile message.
							if (((PutRegistrationValidateConversation) this.getConversation()).getOutput().valid)
							{
								ProfileActivity.this.phoneValidator.validationFinished(true);
								isMobileNumberValid = true;
								ProfileActivity.this.mobileNumberErrorView.hideError();
								ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.mobileNumberValidationImageView,true);
							}
							else
							{
								ProfileActivity.this.phoneValidator.validationFinished(false);
								isMobileNumberValid = false;
								ProfileActivity.this.mobileNumberErrorView.showError(((PutRegistrationValidateConversation) this.getConversation()).getOutput().errorMobile);
								ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.mobileNumberValidationImageView,false);
							}

							if(ProfileActivity.this.isAllFieldsValidated()) {
								submitButton.setEnabled(true);
								submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
							}
							else {
								submitButton.setEnabled(false);
								submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
							}
						}

						@Override public void onFailure()
                        {
                            // The generic failure handling runs only while the context is
                            // validating all fields. Otherwise a network failure just marks the
                            // number invalid without an icon change.
                            if (ProfileActivity.this.context.isValidatingAll()) super.onFailure();

							isMobileNumberValid = false;
							ProfileActivity.this.phoneValidator.validationFinished(false);
                            if(ProfileActivity.this.isAllFieldsValidated()) {
                                submitButton.setEnabled(true);
                                submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                            }
                            else {
                                submitButton.setEnabled(false);
                                submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                            }
						}
					};

					//////////////
					///
					///   Create request parameters
					///   and Make the request
					///

					PutRegistrationValidateConversation conversation = new PutRegistrationValidateConversation();
					// The server receives the number stripped to digits by the same rule used for
					// the stored comparison.
					conversation.getInput().mobile =  stripPhone(ProfileActivity.this.mobileNumberEditText.getText().toString());

					// An unchanged number skips the server call. A check is set and then hidden,
					// so no icon shows for the stored value.
					if(!ProfileActivity.this.data.profile.getMobile().equals(phone)) {
						ProfileActivity.this.apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
					}
					else{
						isMobileNumberValid = true;
						ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.mobileNumberValidationImageView,true);
						ProfileActivity.this.hide(ProfileActivity.this.mobileNumberValidationImageView);

						// Submit is re-evaluated here only without a wallet; with a wallet the
						// button state is left as the wallet listeners set it.
						if(!isUserWalletInfoPresent) {
							if (isProfileDataChanged()) {
								submitButton.setEnabled(true);
								submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
							}
							else {
								submitButton.setEnabled(false);
								submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
							}
						}

					}

				}
		}
	};

	/**
	 * Run by emailValidator. Email that is empty or fails the same pattern as validateFields is a
	 * local error. The stored email skips the server and counts as valid. Anything else goes to
	 * the server for validation.
	 */
	private Runnable onValidateEmail = new Runnable()
	{
		@Override public void run()
		{
			ProfileActivity.this.emailAddressErrorView.hideError(0);

			/////////////////////////////////////
			///
			///   First see if we have a local error
			///

			if (ProfileActivity.this.emailAddressEditText.getText().length() == 0)
			{
				// As with the phone, messages and icons appear only in courteous mode, but the
				// flag is cleared in every local-error path.
				if ((ProfileActivity.this.emailValidator.isCourteousValidate()))
				{
					ProfileActivity.this.emailAddressErrorView.showError(ProfileActivity.this.getString(R.string.registration_info_validation_email_empty_error));
					ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.emailAddressValidationImageView,false);
				}
				isEmailAddressValid = false;
				ProfileActivity.this.emailValidator.validationFinished(false);
				if(ProfileActivity.this.isAllFieldsValidated()) {
					submitButton.setEnabled(true);
					submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
				}
				else {
					submitButton.setEnabled(false);
					submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
				}
				return;
			} else if (!ProfileActivity.this.emailAddressEditText.getText().toString().matches("^[\\w!#$%&'*+\\-/=?\\^_`{|}~]+(\\.[\\w!#$%&'*+\\-/=?\\^_`{|}~]+)*@((([\\-\\w]+\\.)+[a-zA-Z]{2,})|(([0-9]{1,3}\\.){3}[0-9]{1,3}))$"))
			{
				if ((ProfileActivity.this.emailValidator.isCourteousValidate()))
				{
					ProfileActivity.this.emailAddressErrorView.showError(ProfileActivity.this.getString(R.string.invalid_email_text));
					ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.emailAddressValidationImageView,false);
				}

				isEmailAddressValid = false;

				ProfileActivity.this.emailValidator.validationFinished(false);
				if(ProfileActivity.this.isAllFieldsValidated()) {
					submitButton.setEnabled(true);
					submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
				}
				else {
					submitButton.setEnabled(false);
					submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
				}
				return;
			}

			/////////////////////////////////////
			///
			///   No local error, so fire off to
			///   the server for user validation
			///

			AndroidRestHandler handler = new AndroidRestHandler<PutRegistrationValidateConversation>()
			{
				@Override public void onSuccess()
				{
					if (((PutRegistrationValidateConversation) this.getConversation()).getOutput().valid)
					{
						ProfileActivity.this.emailValidator.validationFinished(true);
						ProfileActivity.this.emailAddressErrorView.hideError();
						isEmailAddressValid = true;
						ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.emailAddressValidationImageView,true);
					}
					else
					{
						ProfileActivity.this.emailValidator.validationFinished(false);
						isEmailAddressValid = false;
						// On rejection, the error text shown is the server's errorEmail message.
						ProfileActivity.this.emailAddressErrorView.showError(((PutRegistrationValidateConversation) this.getConversation()).getOutput().errorEmail);
						ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.emailAddressValidationImageView,false);
					}

					if(ProfileActivity.this.isAllFieldsValidated()) {
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else {
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}

				@Override public void onFailure()
				{
					// The generic failure handling runs only during validate-all; otherwise the
					// email is just marked invalid.
					if (ProfileActivity.this.context.isValidatingAll()) super.onFailure();

					isEmailAddressValid = false;
					ProfileActivity.this.emailValidator.validationFinished(false);
					if(ProfileActivity.this.isAllFieldsValidated()) {
					    submitButton.setEnabled(true);
					    submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else {
					    submitButton.setEnabled(false);
					    submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}
			};

			//////////////
			///
			///   Create request parameters
			///   and Make the request
			///

			PutRegistrationValidateConversation conversation = new PutRegistrationValidateConversation();
			conversation.getInput().email = ProfileActivity.this.emailAddressEditText.getText().toString();
			// The comparison with the stored email is exact and case-sensitive, so a change in
			// letter case alone still goes to the server.
			if(!ProfileActivity.this.data.profile.getEmail().equals(ProfileActivity.this.emailAddressEditText.getText().toString()))
			{
				ProfileActivity.this.apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
			}
			else{
				ProfileActivity.this.updateFieldValidationStatus(ProfileActivity.this.emailAddressValidationImageView,true);
				ProfileActivity.this.hide(ProfileActivity.this.emailAddressValidationImageView);
				isEmailAddressValid = true;
				// Submit is re-evaluated here only without a wallet, matching the phone runnable.
				if(!isUserWalletInfoPresent) {
					if (isProfileDataChanged()) {
						submitButton.setEnabled(true);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}
					else {
						submitButton.setEnabled(false);
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}
			}
		}
	};


	/**
	 * Turns the stored password back into plain text so onSubmit can rebuild the session
	 * credentials with the new email. Any exception from decryption yields an empty string instead
	 * of propagating, so the save handler still completes.
	 */
	private String decryptPassword(String encryptedPassword)
	{
		try
		{
			final byte[] keyBytes = LoginFlow.sKey; // the key the password is stored with
			String decryptedPassword = "";
			if (encryptedPassword != "")
			{
				decryptedPassword = LoginFlow.decrypt(encryptedPassword, keyBytes);
			}
			return decryptedPassword;
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
