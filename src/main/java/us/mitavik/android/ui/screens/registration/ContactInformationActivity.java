/*
 * Collects a name and billing address for a wallet, checks the fields locally, confirms the
 * postcode with the server, then saves the wallet and opens the setup-complete screen. A
 * TextWatcher and the state-spinner callback enable Continue only while isAllFiledsValidated
 * passes, and focus listeners show per-field errors and icons. Continue runs validateFields, then
 * validateAll on an AsyncValidationContext. That context's one validator sends the postcode check,
 * and its callback, onPostValidate, sends PutWalletConversation. The extra "IsAddWalletAddress"
 * swaps the step indicator for an info dialog, and IS_WALLET_CANCELLED decides whether a
 * serialized card goes with the request.
 */
package us.mitavik.android.ui.screens.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelvinex.checkout.widget.VisaPaymentButton;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.tools.AsyncValidationContext;
import us.mitavik.android.tools.AsyncValidator;
import us.mitavik.android.ui.controls.CircularTextView;
import us.mitavik.android.ui.controls.SelectStateSpinner;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.settings.SetupCompleteActivity;
import us.mitavik.android.ui.screens.tabs.WalletTab;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.PutWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate.PutRegistrationValidateConversation;
import us.mitavik.api.rest.data.CreditCardRecord;
import us.mitavik.api.rest.data.WalletRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Acts as its own click listener, but only continueButton is registered with it, so onClick treats
 * every click as Continue.
 */
public class ContactInformationActivity extends BaseSettingsActivity implements View.OnClickListener {

	/**
	 * Starts disabled and is switched on or off, with a matching background drawable, each time
	 * isAllFiledsValidated is re-run.
	 */
	private Button continueButton = null;
	private EditText firstNameEditText = null;
	private EditText lastNameEditText = null;
	private EditText addressLine1EditText = null;
	private EditText addressLine2EditText = null;
	private EditText cityEditText = null;
	private EditText zipcodeEditText = null;
	/**
	 * Label above the postcode input, retitled by the spinner callback: "Postcode" when the
	 * country is AU and "Zipcode" for any other country.
	 */
	private TextView zipcodeTextView = null;
	/**
	 * Supplies both the country and the state. Both must be non-null for the form to pass, and the
	 * country abbreviation drives the postcode label, the keyboard type and the server postcode
	 * check.
	 */
	private SelectStateSpinner stateSpinner = null;
	/**
	 * Holds the numbered step circles; hidden when the screen opens with the IsAddWalletAddress
	 * extra.
	 */
	private RelativeLayout stepIndicatorRelativeLayout = null;

	private static final String TAG = "VisaCheckoutDebugTag";
	private static final int VISA_CHECKOUT_REQUEST_CODE = 10105;
	private static final int VISA_WALLET_REQUEST_CODE = 10106;

	private VisaPaymentButton checkoutWithVisaButton;

	/**
	 * Each wraps one input to show or hide a message under it; they are created in onCreate after
	 * the inputs are looked up.
	 */
	private ValidationErrorView firstNameErrorView = null;
	private ValidationErrorView lastNameErrorView = null;
	private ValidationErrorView addressLine1ErrorView = null;
	private ValidationErrorView addressLine2ErrorView = null;
	private ValidationErrorView cityErrorView = null;
	private ValidationErrorView zipcodeErrorView = null;
	private ValidationErrorView stateErrorView = null;
	/**
	 * Created GONE by initializeFormValidationViews and made visible with a check or a cross the
	 * first time their field is validated.
	 */
	private ImageView firstNameValidationImageView;
	private ImageView lastNameValidationImageView;
	private ImageView addressValidationImageView;
	private ImageView addressLine2ValidationImageView;
	private ImageView cityValidationImageView;
	private ImageView stateValidationImageView;
	private ImageView zipcodeValidationImageView;
	/**
	 * Runs its registered validators when validateAll is called and holds the runnable that leads
	 * to onPostValidate.
	 */
	private AsyncValidationContext validationContext = null;
	/**
	 * Links the postcode input to onValidateZipcode and receives that check's result through
	 * validationFinished.
	 */
	private AsyncValidator zipcodeValidator = null;
	/**
	 * Read from the IS_WALLET_CANCELLED extra. When true, onPostValidate attaches the card passed
	 * in "TAG_CARD" instead of marking a load billing method as required.
	 */
	private boolean isAddWallet = false;
	/**
	 * Analytics tracker shared through BaseApplication; it logs a screen view in onCreate and
	 * again after a successful Continue.
	 */
	private Tracker mTracker;

	/**
	 * Intent extra key read into isAddWallet; callers set it to send a card along with the wallet.
	 */
	public static final String IS_WALLET_CANCELLED = "isWalletCancelled";

	/**
	 * Called when activity starts
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// load main layout
		this.setContentView(R.layout.registration_user_contact_info);

		// load button bar
		this.setButtonBarView(R.id.button_layout);

		this.setHeaderTitle(this.getString(R.string.contact_info));

		divider.setVisibility(View.INVISIBLE);

		stepIndicatorRelativeLayout = (RelativeLayout) findViewById(R.id.indicator_layout);
		// Without the IsAddWalletAddress extra (default false) this is the sign-up flow and the
		// numbered steps are drawn. With it, the steps are hidden and an informational dialog
		// opens over the form.
		if(!getIntent().getBooleanExtra("IsAddWalletAddress",false)){
			InitSignupSteps();
		}else {
			stepIndicatorRelativeLayout.setVisibility(View.GONE);

			AlertDialog alertDialog = new AlertDialog(ContactInformationActivity.this, 1);
			alertDialog.setTitle(getString(R.string.add_contact_info_dialog_title));
			alertDialog.setMessage(getString(R.string.add_contact_info_dialog_msg));
			alertDialog.setPositiveText(R.string.add_contact_info_dialog_button);

			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}

			});

			alertDialog.show();
		}
		// GA tracker
		mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
		// Records one screen view per activity creation.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		continueButton = (Button)findViewById(R.id.settings_wallet_sign_up_continue_button);

		// continue button is disabled initially
		continueButton.setEnabled(false);

		firstNameEditText = (EditText)findViewById(R.id.settings_wallet_sign_up_first_name_edittext);
		lastNameEditText = (EditText)findViewById(R.id.settings_wallet_sign_up_last_name_edittext);

		addressLine1EditText = (EditText)findViewById(R.id.settings_wallet_sign_up_address_line_1_edittext);
		addressLine2EditText = (EditText)findViewById(R.id.settings_wallet_sign_up_address_line_2_edittext);
		cityEditText = (EditText)findViewById(R.id.settings_wallet_sign_up_city_edittext);
		zipcodeEditText = (EditText)findViewById(R.id.settings_wallet_sign_up_zipcode_edittext);
		stateSpinner = (SelectStateSpinner)findViewById(R.id.settings_wallet_sign_up_state_selectstatespinner);
		zipcodeTextView = (TextView)findViewById(R.id.settings_wallet_sign_up_zipcode_textview);

		firstNameEditText.addTextChangedListener(hintWatcher);
		lastNameEditText.addTextChangedListener(hintWatcher);
		addressLine1EditText.addTextChangedListener(hintWatcher);
		addressLine2EditText.addTextChangedListener(hintWatcher);
		cityEditText.addTextChangedListener(hintWatcher);
		zipcodeEditText.addTextChangedListener(hintWatcher);

		// initialize views
		firstNameErrorView = new ValidationErrorView(this, firstNameEditText);
		lastNameErrorView = new ValidationErrorView(this, lastNameEditText);
		addressLine1ErrorView = new ValidationErrorView(this, addressLine1EditText);
		cityErrorView = new ValidationErrorView(this, cityEditText);
		zipcodeErrorView = new ValidationErrorView(this, zipcodeEditText);
		stateErrorView = new ValidationErrorView(this, stateSpinner);




		// Comes from a different extra than the dialog choice above, so the two modes are set
		// independently by the caller.
		isAddWallet = getIntent().getBooleanExtra(IS_WALLET_CANCELLED, false);

		// attach event listeners to buttons
		continueButton.setOnClickListener(this);

		checkoutWithVisaButton= (VisaPaymentButton)findViewById(R.id.settings_payment_method_visacheckout_sign_up_button);

		// The checkout button is hidden on platform API levels below 11.
		if (Build.VERSION.SDK_INT < 11) {
			checkoutWithVisaButton.setVisibility(View.GONE);

		}

		// on "next" from the city field, open the state picker
		cityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 5 is EditorInfo.IME_ACTION_NEXT. A synthetic ACTION_UP event at the spinner's
				// coordinates goes straight to its onTouch, opening the picker as if it were
				// tapped. Returning false lets the platform's own handling of the action continue.
				if(actionId == 5) {
					cityEditText.clearFocus();
					stateSpinner.onTouch(stateSpinner, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, stateSpinner.getX(), stateSpinner.getY(), 0));
				}
				return false;
			}
		});

		// onPostValidate reads the selected state and country without null checks, so it relies on
		// validateFields having passed before validateAll is started.
		validationContext = new AsyncValidationContext(this, new Runnable() {
			public void run() {
				onPostValidate();
			}
		});

		// The validator passes the postcode input to onValidateZipcode, and that runnable must end
		// in validationFinished for the context to learn the result.
		zipcodeValidator = new AsyncValidator(zipcodeEditText, onValidateZipcode);

		validationContext.addValidator(zipcodeValidator);

		stateSpinner.setOnSelectionUpdatedListener(new SelectStateSpinner.OnSelectionUpdatedListener() {

			@Override
			public void onUpdated(SelectStateSpinner selectStateSpinner) {

				if(selectStateSpinner.getSelectedCountry()!=null) {


					// Abbreviations are compared ignoring case. "CA" gets a plain text keyboard so
					// letters can be entered, and every other country gets a numeric keypad.
					if(selectStateSpinner.getSelectedCountry().getAbbr().equalsIgnoreCase("AU")) {
						zipcodeTextView.setText("Postcode");
					}else {
						zipcodeTextView.setText("Zipcode");
					}

					if(selectStateSpinner.getSelectedCountry().getAbbr().equalsIgnoreCase("CA")) {
						zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
					}else {
						zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}

					validateState();
				}
				// Runs even when no country is chosen. Passing null is harmless because
				// afterTextChanged ignores its argument and only re-checks the form to set
				// Continue.
				hintWatcher.afterTextChanged(null);

			}

			@Override
			public void onCanceled(SelectStateSpinner selectStateSpinner) {
				// On cancel the state error is shown or cleared first, and the keyboard type
				// follows whatever country is still selected. The label and the Continue state are
				// left unchanged on this path.
				validateState();
				if(selectStateSpinner.getSelectedCountry()!=null) {
					if(selectStateSpinner.getSelectedCountry().getAbbr().equalsIgnoreCase("CA")) {
						zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
					}else {
						zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}

			}
		});
		// Must run before any validation touches an icon, because updateFieldValidationStatus
		// dereferences the ImageView fields that this call assigns. attachListeners then adds the
		// blur checks.
		initializeFormValidationViews();
		attachListeners();
	}

	/**
	 * Maps the form onto a WalletRecord and saves it. Text is sent exactly as typed, with no
	 * trimming, and state and country go as abbreviations, so both selections must be non-null;
	 * validateFields guarantees this on the Continue path.
	 */
	private void onPostValidate() {

		WalletRecord walletRecord = new WalletRecord();



		walletRecord.setFirstname(firstNameEditText.getText().toString());
		walletRecord.setLastname(lastNameEditText.getText().toString());

		WalletRecord.WalletAddress walletAddress = new WalletRecord.WalletAddress();
		walletAddress.setAddressLine1(addressLine1EditText.getText().toString());
		walletAddress.setAddressLine2(addressLine2EditText.getText().toString());
		walletAddress.setCity(cityEditText.getText().toString());
		walletAddress.setState(stateSpinner.getSelectedState().getAbbr());
		walletAddress.setCountry(stateSpinner.getSelectedCountry().getAbbr());
		walletAddress.setZipcode(zipcodeEditText.getText().toString());
		walletRecord.setWalletAddress(walletAddress);

		// The rebuild amount comes from the "walletLoadAmount" double extra and is 0 when the
		// caller did not pass one.
		walletRecord.setRebuildAmount(getIntent().getDoubleExtra("walletLoadAmount", 0));

		PutWalletConversation putWalletConversation = new PutWalletConversation();
		// With IS_WALLET_CANCELLED set, the card that funds the wallet arrives as JSON in the
		// "TAG_CARD" extra. It is deserialized into a fresh CreditCardRecord through the
		// JsonSerializer that Pancake makes. Otherwise the request flags that a load billing
		// method is still required.
		if(isAddWallet) {
			CreditCardRecord cardRecord = new CreditCardRecord();

			cardRecord = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra("TAG_CARD"), cardRecord);

			walletRecord.setFundingBillingMethod(cardRecord);

		}else {
			putWalletConversation.setLoadBillingMethodRequired(true);
		}


		// Only success is overridden here, so failures fall to AndroidRestHandler's inherited
		// handling and the user stays on this screen.
		AndroidRestHandler<PutWalletConversation> callback = new AndroidRestHandler<PutWalletConversation>() {

			@Override
			public void onSuccess() {

				// Clears WalletTab's static cancelled flag before leaving. Calling finish after
				// starting SetupCompleteActivity removes this form from the back stack.
				WalletTab.isUserWalletCancelled = false;

				Intent intent = new Intent(ContactInformationActivity.this, SetupCompleteActivity.class);

				startActivity(intent);

				finish();

			}

		};

		putWalletConversation.setRecord(walletRecord);
		// AlwaysShow keeps the loading indicator on screen while the wallet is saved.
		apiCall(putWalletConversation, callback, AndroidRestCommunicator.LoadingModes.AlwaysShow);

	}

	/**
	 * Returns null when no country is chosen; onValidateZipcode uses that null to skip the server
	 * call.
	 */
	private String getSelectedCountryCode() {
		String countryCode = null;
		if(stateSpinner.getSelectedCountry()!=null)
			countryCode = stateSpinner.getSelectedCountry().getAbbr();

		return countryCode;
	}

	/**
	 * Run by zipcodeValidator during validation. Every path, whether valid, invalid, failed
	 * request or no country, ends in exactly one validationFinished call, which is how the context
	 * learns the outcome.
	 */
	private Runnable onValidateZipcode = new Runnable() {

		@Override
		public void run() {

			AndroidRestHandler<PutRegistrationValidateConversation> callback = new AndroidRestHandler<PutRegistrationValidateConversation>() {

				@Override
				public void onSuccess() {

					final PutRegistrationValidateConversation conv = getConversation();

					// Validity comes from the server's output. When it is false,
					// errorBillingZipCode from the same output becomes the message, so the error
					// wording is the server's.
					if(conv.getOutput().valid) {
						zipcodeValidator.validationFinished(true);
						zipcodeErrorView.hideError();
						updateFieldValidationStatus(zipcodeValidationImageView, true);
					}else {
						if(zipcodeValidator.isCourteousValidate()) {
							zipcodeValidator.validationFinished(false);
							zipcodeErrorView.showError(conv.getOutput().errorBillingZipCode);
							updateFieldValidationStatus(zipcodeValidationImageView, false);

						}else {
							zipcodeValidator.validationFinished(false);
							zipcodeErrorView.showError(conv.getOutput().errorBillingZipCode);	
							updateFieldValidationStatus(zipcodeValidationImageView, false);

						}
					}
				}
				@Override
				public void onFailure() {
					// super.onFailure, the inherited failure handling, runs only during a full
					// validateAll. Any other failure stays silent, but the validator is still
					// marked as failed.
					if(validationContext.isValidatingAll()) {
						super.onFailure();
					}
					zipcodeValidator.validationFinished(false);
				}
			};

			// Without a country the postcode can't be checked, so the check fails without sending
			// a request.
			if(getSelectedCountryCode()==null) {
				zipcodeValidator.validationFinished(false);
			}else {
				PutRegistrationValidateConversation conversation = new PutRegistrationValidateConversation(); 

				// The request pairs the country abbreviation with the postcode as typed, for
				// example country "US" with "10001".
				PutRegistrationValidateConversation.ValidateInputZipCode zipcode = new PutRegistrationValidateConversation.ValidateInputZipCode();
				zipcode.country=getSelectedCountryCode();
				zipcode.zipCode = zipcodeEditText.getText().toString();


				conversation.getInput().billingZipCode=zipcode;

				// NeverShow keeps this background check from putting up a loading indicator.
				apiCall(conversation, callback, AndroidRestCommunicator.LoadingModes.NeverShow);
			}
		}
	};
	/**
	 * Shows errors and icons for every field that has a rule and returns true only when all of
	 * them pass. There is no early return, so one tap on Continue marks every bad field at once.
	 * The rules are the same as in isAllFiledsValidated.
	 */
	private boolean validateFields() {
		boolean invalidFound = false;

		// Locally the postcode is only tested for emptiness; its format is left to the server
		// check.
		if(zipcodeEditText.getText().toString().equals("")) {
			zipcodeErrorView.showError(getString(R.string.settings_wallet_sign_up_zipcode_empty_error));
			updateFieldValidationStatus(zipcodeValidationImageView, false);
			invalidFound= true;
		}else {
			zipcodeErrorView.hideError();
			updateFieldValidationStatus(zipcodeValidationImageView, true);
		}

		if(stateSpinner.getSelectedCountry()==null || stateSpinner.getSelectedState()==null) {
			stateErrorView.showError(getString(R.string.settings_wallet_sign_up_state_country_empty_error));
			updateFieldValidationStatus(stateValidationImageView, false);
			invalidFound= true;
		}else {
			stateErrorView.hideError();
			updateFieldValidationStatus(stateValidationImageView, true);
		}
		if(cityEditText.getText().toString().equals("")) {
			cityErrorView.showError(getString(R.string.settings_wallet_sign_up_city_empty_error));
			updateFieldValidationStatus(cityValidationImageView, false);
			invalidFound= true;
		}else if(!cityEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){1,35}")) {
			cityErrorView.showError(getString(R.string.settings_wallet_sign_up_city_invalid_error));
			updateFieldValidationStatus(cityValidationImageView, false);
			invalidFound= true;
		}else {
			updateFieldValidationStatus(cityValidationImageView, true);
			cityErrorView.hideError();
		}
		if(addressLine1EditText.getText().toString().equals("")) {
			addressLine1ErrorView.showError(getString(R.string.settings_wallet_sign_up_address_empty_error));
			updateFieldValidationStatus(addressValidationImageView, false);
			invalidFound= true;
		}else if(!addressLine1EditText.getText().toString().matches("[0-9a-zA-Z]([0-9a-zA-Z# '.-]){0,24}")){
			addressLine1ErrorView.showError(getString(R.string.settings_wallet_sign_up_address_invalid_error));
			updateFieldValidationStatus(addressValidationImageView, false);
			invalidFound= true;

		}else {
			updateFieldValidationStatus(addressValidationImageView, true);
			addressLine1ErrorView.hideError();
		}
		if(lastNameEditText.getText().toString().equals("")) {
			lastNameErrorView.showError(getString(R.string.settings_wallet_sign_up_lastname_empty_error));
			updateFieldValidationStatus(lastNameValidationImageView, false);

			invalidFound= true;
		}else if(!lastNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")){
			lastNameErrorView.showError(getString(R.string.settings_wallet_sign_up_lastname_invalid_error));
			updateFieldValidationStatus(lastNameValidationImageView, false);
			invalidFound= true;
		}else {
			lastNameErrorView.hideError();
			updateFieldValidationStatus(lastNameValidationImageView, true);

		}
		if(firstNameEditText.getText().toString().equals("")) {
			firstNameErrorView.showError(getString(R.string.settings_wallet_sign_up_firstname_empty_error));
			updateFieldValidationStatus(firstNameValidationImageView, false);
			invalidFound= true;
		}else if(!firstNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")) {
			firstNameErrorView.showError(getString(R.string.settings_wallet_sign_up_firstname_invalid_error));
			updateFieldValidationStatus(firstNameValidationImageView, false);
			invalidFound= true;
		}else {
			firstNameErrorView.hideError();
			updateFieldValidationStatus(firstNameValidationImageView, true);
		}

		return !invalidFound;

	}


	/**
	 * Applies the same rules as validateFields without touching any view, so it can run on every
	 * keystroke and only decides the Continue button. An untouched form returns false because
	 * empty fields fail.
	 */
	private boolean isAllFiledsValidated(){

		boolean invalidFound = false;

		if(zipcodeEditText.getText().toString().equals("")){
			invalidFound= true;
		}

		if(stateSpinner.getSelectedCountry()==null || stateSpinner.getSelectedState()==null) {
			invalidFound= true;
		}
		if(cityEditText.getText().toString().equals("")) {
			invalidFound= true;
		}else if(!cityEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){1,35}")) {
			invalidFound= true;
		}
		if(addressLine1EditText.getText().toString().equals("")) {
			invalidFound= true;
		}else if(!addressLine1EditText.getText().toString().matches("[0-9a-zA-Z]([0-9a-zA-Z# '.-]){0,24}")){
			invalidFound= true;
		}

		if(lastNameEditText.getText().toString().equals("")) {
			invalidFound= true;
		}else if(!lastNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")){
			invalidFound= true;
		}
		if(firstNameEditText.getText().toString().equals("")) {
			invalidFound= true;
		}else if(!firstNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")) {
			invalidFound= true;
		}
		return !invalidFound;
	}

	/**
	 * Only afterTextChanged does any work, and it never reads its Editable, which is why the
	 * spinner listener can call it with null.
	 */
	private TextWatcher hintWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(isAllFiledsValidated()){
				continueButton.setEnabled(true);
				// The enabled and disabled states each get their own background drawable, set
				// together with setEnabled.
				continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
			}else{
				continueButton.setEnabled(false);
				continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
			}

		}
	};

	/**
	 * The icon is always made visible; the flag only picks a check or a cross. It must not be
	 * called before initializeFormValidationViews has assigned the icon.
	 */
	private void updateFieldValidationStatus(ImageView validationImage, boolean isValidation){
		if(isValidation){
			validationImage.setBackgroundResource(R.drawable.correct_check);
			validationImage.setVisibility(View.VISIBLE);
		}else{
			validationImage.setBackgroundResource(R.drawable.incorrect_x);
			validationImage.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Looks up the seven validation icons and hides each one until its field is first validated.
	 */
	private void initializeFormValidationViews(){
		firstNameValidationImageView = (ImageView)findViewById(R.id.validation_icon_first_name);
		firstNameValidationImageView.setVisibility(View.GONE);

		lastNameValidationImageView = (ImageView)findViewById(R.id.validation_icon_last_name);
		lastNameValidationImageView.setVisibility(View.GONE);

		addressValidationImageView= (ImageView)findViewById(R.id.validation_icon_billing_address);
		addressValidationImageView.setVisibility(View.GONE);

		addressLine2ValidationImageView = (ImageView)findViewById(R.id.validation_icon_billing_address_line2);
		addressLine2ValidationImageView.setVisibility(View.GONE);

		cityValidationImageView = (ImageView)findViewById(R.id.validation_icon_city);
		cityValidationImageView.setVisibility(View.GONE);

		stateValidationImageView = (ImageView)findViewById(R.id.validation_icon_state);
		stateValidationImageView.setVisibility(View.GONE);

		zipcodeValidationImageView = (ImageView)findViewById(R.id.validation_icon_zipcode);
		zipcodeValidationImageView.setVisibility(View.GONE);
	}
	/**
	 * Handle all button clicks
	 */
	public void onClick(View v) {

		// Server validation starts only after every local rule passes. Otherwise validateFields
		// has already shown the errors and nothing is sent. Before validateAll, analytics sends a
		// click event, dispatches queued hits at once and logs another screen view.
		if(validateFields()) {
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Click")
					.setAction("Wallet Sign up continue button clicked")
					.build());// GA tracker
			GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			validationContext.validateAll();
		}
	}

	/**
	 * Blur-time check with the same rule and side effects as the first-name part of
	 * validateFields; the nested else gives the same outcome as the chained else-if there.
	 */
	private boolean validateFirstName() {

		boolean result = true;

		if(firstNameEditText.getText().toString().equals("")) {
			firstNameErrorView.showError(getString(R.string.settings_wallet_sign_up_firstname_empty_error));
			updateFieldValidationStatus(firstNameValidationImageView, false);
			result= false;
		}else {
			if(!firstNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")) {
				firstNameErrorView.showError(getString(R.string.settings_wallet_sign_up_firstname_invalid_error));
				updateFieldValidationStatus(firstNameValidationImageView, false);
				result= false;
			}else {
				firstNameErrorView.hideError();
				updateFieldValidationStatus(firstNameValidationImageView, true);
			}
		}

		return result;
	}

	/**
	 * Same pattern as validateFirstName, using the last-name messages and icon.
	 */
	private boolean validateLastName() {
		boolean result = true;

		if(lastNameEditText.getText().toString().equals("")) {
			lastNameErrorView.showError(getString(R.string.settings_wallet_sign_up_lastname_empty_error));
			updateFieldValidationStatus(lastNameValidationImageView, false);
			result= false;
		}else {

			if(!lastNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")) {
				lastNameErrorView.showError(getString(R.string.settings_wallet_sign_up_lastname_invalid_error));
				updateFieldValidationStatus(lastNameValidationImageView, false);
				result= false;
			}else {
				lastNameErrorView.hideError();
				updateFieldValidationStatus(lastNameValidationImageView, true);
			}


		}
		return result;
	}

	/**
	 * Same city rule as validateFields: 2 to 36 characters, starting with a letter.
	 */
	private boolean validateCity() {

		boolean result = true;

		if(cityEditText.getText().toString().equals("")) {
			cityErrorView.showError(getString(R.string.settings_wallet_sign_up_city_empty_error));
			updateFieldValidationStatus(cityValidationImageView, false);
			result= false;
		}else {
			if(!cityEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){1,35}")) {
				cityErrorView.showError(getString(R.string.settings_wallet_sign_up_city_invalid_error));
				updateFieldValidationStatus(cityValidationImageView, false);
				result= false;
			}else {
				updateFieldValidationStatus(cityValidationImageView, true);
				cityErrorView.hideError();
			}

		}
		return result;
	}

	/**
	 * Same address rule as validateFields: 1 to 25 characters, starting with a letter or a digit.
	 */
	private boolean validateAddressLine1() {
		boolean result= true;

		if(addressLine1EditText.getText().toString().equals("")) {
			addressLine1ErrorView.showError(getString(R.string.settings_wallet_sign_up_address_empty_error));
			updateFieldValidationStatus(addressValidationImageView, false);
			result= false;
		}else {
			if(!addressLine1EditText.getText().toString().matches("[0-9a-zA-Z]([0-9a-zA-Z# '.-]){0,24}")) {
				addressLine1ErrorView.showError(getString(R.string.settings_wallet_sign_up_address_invalid_error));
				updateFieldValidationStatus(addressValidationImageView, false);
				result= false;
			}else {
				updateFieldValidationStatus(addressValidationImageView, true);
				addressLine1ErrorView.hideError();
			}

		}

		return result;
	}

	/**
	 * Only emptiness is checked here, so a non-empty postcode gets a check icon even before the
	 * server has judged it.
	 */
	private boolean validateZipcode() {
		boolean result= true;

		if(zipcodeEditText.getText().toString().equals("")) {
			zipcodeErrorView.showError(getString(R.string.settings_wallet_sign_up_zipcode_empty_error));
			updateFieldValidationStatus(zipcodeValidationImageView, false);
			result= false;
		}else {
			zipcodeErrorView.hideError();
			updateFieldValidationStatus(zipcodeValidationImageView, true);
		}

		return result;
	}

	/**
	 * Both the country and the state must be chosen, and either one being null fails. The spinner
	 * callbacks also call this, so the state icon updates on each pick or cancel.
	 */
	private boolean validateState() {
		boolean result= true;

		if(stateSpinner.getSelectedCountry()==null || stateSpinner.getSelectedState()==null) {
			stateErrorView.showError(getString(R.string.settings_wallet_sign_up_state_country_empty_error));
			updateFieldValidationStatus(stateValidationImageView, false);
			result= false;
		}else {
			stateErrorView.hideError();
			updateFieldValidationStatus(stateValidationImageView, true);
		}

		return result;
	}

	/**
	 * Each listener acts only on blur, when hasFocus is false. It re-runs its field's check, sets
	 * the icon to match, and re-evaluates Continue. Gaining focus does nothing, so an error stays
	 * until the field is left again or Continue re-validates it.
	 */
	private void attachListeners() {

		firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(!hasFocus) {

					if(validateFirstName()) {
						firstNameErrorView.hideError();
						updateFieldValidationStatus(firstNameValidationImageView, true);

					}else {
						updateFieldValidationStatus(firstNameValidationImageView, false);
					}

					if(isAllFiledsValidated()){
						continueButton.setEnabled(true);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}else{
						continueButton.setEnabled(false);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}
				}

			}
		});

		lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(!hasFocus) {

					if(validateLastName()) {
						lastNameErrorView.hideError();
						updateFieldValidationStatus(lastNameValidationImageView, true);
					}else {
						updateFieldValidationStatus(lastNameValidationImageView, false);
					}

					if(isAllFiledsValidated()){
						continueButton.setEnabled(true);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}else{
						continueButton.setEnabled(false);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}

				}

			}
		});

		cityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(!hasFocus) {

					if(validateCity()) {
						cityErrorView.hideError();
						updateFieldValidationStatus(cityValidationImageView, true);

					}else {
						updateFieldValidationStatus(cityValidationImageView, false);
					}

					if(isAllFiledsValidated()){
						continueButton.setEnabled(true);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}else{
						continueButton.setEnabled(false);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}

				}

			}
		});

		addressLine1EditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(!hasFocus) {



					if(validateAddressLine1()) {
						addressLine1ErrorView.hideError();
						updateFieldValidationStatus(addressValidationImageView, true);
					}else {
						updateFieldValidationStatus(addressValidationImageView, false);						
					}

					if(isAllFiledsValidated()){
						continueButton.setEnabled(true);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}else{
						continueButton.setEnabled(false);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}

				}

			}
		});

		zipcodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(!hasFocus) {


					// On blur the postcode is only checked for emptiness; the server check waits
					// for Continue.
					if(validateZipcode()) {
						zipcodeErrorView.hideError();
						updateFieldValidationStatus(zipcodeValidationImageView, true);
					}else {
						updateFieldValidationStatus(zipcodeValidationImageView, false);
					}

					if(isAllFiledsValidated()){
						continueButton.setEnabled(true);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
					}else{
						continueButton.setEnabled(false);
						continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
					}

				}

			}
		});
	}


	/**
	 * Initialize signup steps
	 */

	private void InitSignupSteps(){

		// Styles four step circles the same way, numbered 1 to 4, with stroke width 3 and text
		// size 16. It runs only in the sign-up flow, when the step indicator stays visible.
		CircularTextView step1=(CircularTextView)findViewById(R.id.step1);
		step1.setStrokeWidth(3);
		step1.setText("1");
		step1.setTextSize(16);
		step1.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
		step1.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

		CircularTextView step2=(CircularTextView)findViewById(R.id.step2);
		step2.setStrokeWidth(3);
		step2.setText("2");
		step2.setTextSize(16);
		step2.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
		step2.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

		CircularTextView step3=(CircularTextView)findViewById(R.id.step3);
		step3.setText("3");
		step3.setStrokeWidth(3);
		step3.setTextSize(16);
		step3.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
		step3.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

		CircularTextView step4=(CircularTextView)findViewById(R.id.step4);
		step4.setText("4");
		step4.setStrokeWidth(3);
		step4.setTextSize(16);
		step4.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
		step4.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));
	}

}
