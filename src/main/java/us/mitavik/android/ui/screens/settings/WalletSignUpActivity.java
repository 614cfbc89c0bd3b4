/*
 * Collects a wallet holder's name and billing address and checks most fields locally. The zipcode
 * is checked through a back-end call, and a serialized WalletRecord then goes to
 * WalletEditReloadActivity. onClick runs validateFields first and only then
 * validationContext.validateAll, which drives the asynchronous zipcode check; the context was
 * built with onPostValidate as its completion callback. The Visa Checkout button instead launches
 * the payment SDK, using an API key fetched from the back-end configuration in onCreate. A payment
 * summary it returns is wrapped into a WalletVisaRecord and sent to the same edit screen.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.VisaPaymentSummary;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;
import com.pelvinex.checkout.widget.VisaPaymentButton;

import java.util.ArrayList;
import java.util.List;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.tools.AsyncValidationContext;
import us.mitavik.android.tools.AsyncValidator;
import us.mitavik.android.ui.controls.SelectStateSpinner;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate.PutRegistrationValidateConversation;
import us.mitavik.api.rest.data.VisaCardRecord;
import us.mitavik.api.rest.data.VisaCardRecords;
import us.mitavik.api.rest.data.WalletRecord;
import us.mitavik.api.rest.data.WalletVisaRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class WalletSignUpActivity extends BaseSettingsActivity implements View.OnClickListener {

	/**
	 * Taken from the application in onCreate; used for the screen views and the continue-button
	 * event.
	 */
	private Tracker mTracker;
	private static final String TAG = "VisaCheckoutDebugTag";

	private Button continueButton = null;
	private EditText firstNameEditText = null;
	private EditText lastNameEditText = null;
	private EditText addressLine1EditText = null;
	private EditText addressLine2EditText = null;
	private EditText cityEditText = null;
	private EditText zipcodeEditText = null;
	private TextView zipcodeTextView = null;
	private SelectStateSpinner stateSpinner = null;
	private VisaPaymentButton checkoutWithVisaButton;

	private ValidationErrorView firstNameErrorView = null;
	private ValidationErrorView lastNameErrorView = null;
	private ValidationErrorView addressLine1ErrorView = null;
	private ValidationErrorView addressLine2ErrorView = null;
	private ValidationErrorView cityErrorView = null;
	private ValidationErrorView zipcodeErrorView = null;
	private ValidationErrorView stateErrorView = null;

	private AsyncValidationContext validationContext = null;
	private AsyncValidator zipcodeValidator = null;

	/**
	 * Filled in asynchronously by the configuration call in onCreate and null until it succeeds;
	 * both checkoutWithVisa and getSampleMerchantInfo skip setting the key while it is null.
	 */
	private String visaCheckoutApiKey = null;

	/**
	 * Request codes separate the Visa SDK result from the wallet edit screen result in
	 * onActivityResult, which acts only on the first.
	 */
	private static final int VISA_CHECKOUT_REQUEST_CODE = 10105;
	private static final int VISA_WALLET_REQUEST_CODE = 10106;

	/**
	 * Work done by zipcodeValidator: it asks the back end whether the zipcode is valid for the
	 * selected country, and every path ends in validationFinished so the validation context can
	 * complete.
	 */
	private Runnable onValidateZipcode = new Runnable() {
		public void run() {
			AndroidRestHandler zipcodeHandler = new AndroidRestHandler<PutRegistrationValidateConversation>() {
				@Override
				public void onSuccess() {
					if (getConversation().getOutput().valid) {
						zipcodeValidator.validationFinished(true);
						zipcodeErrorView.hideError();
					} else if (zipcodeValidator.isCourteousValidate()) {
						zipcodeValidator.validationFinished(false);
						zipcodeErrorView
								.showError(getConversation().getOutput().errorBillingZipCode);
					} else {
						zipcodeValidator.validationFinished(false);
						zipcodeErrorView
								.showError(getConversation().getOutput().errorBillingZipCode);
						OKDialog.show(
								WalletSignUpActivity.this,
								"zipcode_validation_error_ok_dialog",
								"Error",
								getConversation().getOutput().errorBillingZipCode);
					}
				}

				@Override
				public void onFailure() {
					// only report unspecified failures when validating
					// everything
					if (validationContext.isValidatingAll())
						super.onFailure();
					// Even a failed request marks the validator finished as invalid, so the
					// context is not left waiting on it.
					zipcodeValidator.validationFinished(false);
				}
			};

			// Without a country the back end cannot be asked, so the zipcode counts as invalid
			// without a request.
			if (getSelectedCountryCode() == null) {
				zipcodeValidator.validationFinished(false);
			} else {
				PutRegistrationValidateConversation conversation = new PutRegistrationValidateConversation();
				conversation.getInput().billingZipCode = new PutRegistrationValidateConversation.ValidateInputZipCode();
				conversation.getInput().billingZipCode.country = getSelectedCountryCode();
				conversation.getInput().billingZipCode.zipCode = zipcodeEditText
						.getText().toString();
				// This request uses the NeverShow loading mode, whereas the configuration fetch in
				// onCreate uses AlwaysShow.
				apiCall(conversation, zipcodeHandler, AndroidRestCommunicator.LoadingModes.NeverShow);
			}
		}
	};

	// Which regions to accept as billing addresses
	private static List<VisaMerchantInfo.AcceptedBillingRegions> getAcceptedBillingRegions() {
		List<VisaMerchantInfo.AcceptedBillingRegions> list = new ArrayList<VisaMerchantInfo.AcceptedBillingRegions>();
		list.add(VisaMerchantInfo.AcceptedBillingRegions.US);
		list.add(VisaMerchantInfo.AcceptedBillingRegions.CA);
		return list;
	}

	// Helper Function to Created the Initial payment object with
	// Transaction information

	private static VisaPaymentInfo createInitialPaymentInfo() {
		// Builds a USD payment info with the CONTINUE review action; getPaymentInfo builds its
		// object through SamplePaymentInfo instead.
		VisaPaymentInfo pInfo = new VisaPaymentInfo();
		pInfo.setCurrency("USD");
		pInfo.setDescription("My product description");
		pInfo.setUserReviewAction(VisaPaymentInfo.UserReviewAction.CONTINUE);
		return pInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_wallet_sign_up);

		setButtonBarView(R.id.settings_wallet_sign_up_continue_button);

		setHeaderIcon(R.drawable.icon_mitavik_white);
		setHeaderTitle(getString(R.string.settings_wallet_sign_up_header_text));

		// The cast requires the application object to be a BaseApplication, or it throws
		// ClassCastException.
		BaseApplication application = (BaseApplication) getApplication();
		// Get tracker.
		mTracker = application.getDefaultTracker();
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// pull the visacheckout API key from the back end
		AndroidRestHandler configHandler = new AndroidRestHandler<GetConfigurationConversation>() {
			@Override
			public void onSuccess() {
				visaCheckoutApiKey = getConversation().getSystemConfiguration()
						.getvisaCheckoutApiKey();
			}
		};

		// Asynchronous: a Visa checkout started before onSuccess runs goes ahead without the
		// fetched key.
		apiCall(new GetConfigurationConversation(), configHandler,
				AndroidRestCommunicator.LoadingModes.AlwaysShow);

		continueButton = (Button) findViewById(R.id.settings_wallet_sign_up_continue_button);

		firstNameEditText = (EditText) findViewById(R.id.settings_wallet_sign_up_first_name_edittext);
		lastNameEditText = (EditText) findViewById(R.id.settings_wallet_sign_up_last_name_edittext);
		addressLine1EditText = (EditText) findViewById(R.id.settings_wallet_sign_up_address_line_1_edittext);
		addressLine2EditText = (EditText) findViewById(R.id.settings_wallet_sign_up_address_line_2_edittext);
		cityEditText = (EditText) findViewById(R.id.settings_wallet_sign_up_city_edittext);
		zipcodeEditText = (EditText) findViewById(R.id.settings_wallet_sign_up_zipcode_edittext);
		stateSpinner = (SelectStateSpinner) findViewById(R.id.settings_wallet_sign_up_state_selectstatespinner);
		zipcodeTextView = (TextView) findViewById(R.id.settings_wallet_sign_up_zipcode_textview);

		// Each error view is tied to its input; validateFields and the zipcode handler report
		// messages through them.
		firstNameErrorView = new ValidationErrorView(this, firstNameEditText);
		lastNameErrorView = new ValidationErrorView(this, lastNameEditText);
		addressLine1ErrorView = new ValidationErrorView(this,
				addressLine1EditText);
		addressLine2ErrorView = new ValidationErrorView(this,
				addressLine2EditText);
		cityErrorView = new ValidationErrorView(this, cityEditText);
		zipcodeErrorView = new ValidationErrorView(this, zipcodeEditText);
		stateErrorView = new ValidationErrorView(this, stateSpinner);

		continueButton.setOnClickListener(this);

		checkoutWithVisaButton = (VisaPaymentButton) findViewById(R.id.settings_payment_method_visacheckout_sign_up_button);

		// The Visa button is hidden on devices below API level 11.
		if (Build.VERSION.SDK_INT < 11) {
			checkoutWithVisaButton.setVisibility(View.GONE);
		}

		// on "next" from the city field, open the state spinner
		cityEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 5 is EditorInfo.IME_ACTION_NEXT; a synthetic ACTION_UP at the spinner's
						// position is fed to its onTouch so it opens as if tapped, and returning
						// false leaves the action unconsumed for default handling.
						if (actionId == 5) {
							cityEditText.clearFocus();
							stateSpinner.onTouch(
									stateSpinner,
									MotionEvent.obtain(
											SystemClock.uptimeMillis(),
											SystemClock.uptimeMillis(),
											MotionEvent.ACTION_UP, stateSpinner
													.getX(), stateSpinner.getY(),
											0));
						}
						return false;
					}
				});

		// Validations

		Runnable onPostValidate = new Runnable() {
			public void run() {
				onPostValidate();
			}
		};

		validationContext = new AsyncValidationContext(this, onPostValidate);

		// Only the zipcode has an asynchronous validator; the other fields are checked
		// synchronously in validateFields before validateAll runs.
		zipcodeValidator = new AsyncValidator(zipcodeEditText,
				onValidateZipcode);

		validationContext.addValidator(zipcodeValidator);

		// update the zipcode label and input type when the selected
		// country changes.
		stateSpinner
				.setOnSelectionUpdatedListener(new SelectStateSpinner.OnSelectionUpdatedListener() {
					@Override
					public void onUpdated(SelectStateSpinner sender) {
						// Australia gets the "Postcode" label and all other countries "Zipcode";
						// Canada gets text input because its postal codes mix letters and digits,
						// all others a numeric keypad. For example, choosing CA shows "Zipcode"
						// with a text keyboard.
						if (sender.getSelectedCountry() != null) {

							if (sender.getSelectedCountry().getAbbr()
									.equalsIgnoreCase("AU")) {
								zipcodeTextView.setText("Postcode");
							} else {
								zipcodeTextView.setText("Zipcode");
							}
							
							if (sender.getSelectedCountry().getAbbr()
									.equalsIgnoreCase("CA")) {
								zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
							} else {
								zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
							}
							
						}

					}

					@Override
					public void onCanceled(SelectStateSpinner sender) {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for VISA_WALLET_REQUEST_CODE and any other code only reach super.
		if (requestCode == VISA_CHECKOUT_REQUEST_CODE) {
			Log.d(TAG, "Result got back from Visa Checkout SDK");
			if (data != null) {
				// if the result is successful then get the payment result
				// object
				if (data.getParcelableExtra("visaPaymentSummary") != null) {
					VisaPaymentSummary result = (VisaPaymentSummary) data
							.getParcelableExtra("visaPaymentSummary");
					if (result != null) {
						WalletVisaRecord walletVisaRecord = new WalletVisaRecord();

						VisaCardRecords visaCardRecords = new VisaCardRecords();
						VisaCardRecord visaCardRecord = new VisaCardRecord();

						visaCardRecord.setCallId(result.getCallId());
						visaCardRecord.setEncKey(result.getEncKey());
						visaCardRecord.setEncPaymentData(result
								.getEncPaymentData());

						walletVisaRecord
								.setCardStatus(VisaCardRecord.CardStatus.Primary
										.toString());
						walletVisaRecord.setVisaRecords(visaCardRecord);

						Intent intent = new Intent(WalletSignUpActivity.this,
								WalletEditReloadActivity.class);

						intent.putExtra("TAG_VISAWALLETRECORD",
								Pancake.make(JsonSerializer.class).serialize(
										walletVisaRecord));

						// Started for a result with the wallet request code, which
						// onActivityResult passes only to super.
						startActivityForResult(intent, VISA_WALLET_REQUEST_CODE);
						
					}
				} else if (data.getStringExtra("visaValidationResults") != null) {
					String vResult = data
							.getStringExtra("visaValidationResults");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a WalletRecord from the current field text and hands it as JSON under
	 * "TAG_WALLETRECORD" to WalletEditReloadActivity. The selected state and country are
	 * dereferenced without null checks; onClick guarantees both through validateFields before
	 * validateAll.
	 */
	private void onPostValidate() {

		WalletRecord walletRecord = new WalletRecord();

		walletRecord.setFirstname(firstNameEditText.getText()
				.toString());
		walletRecord.setLastname(lastNameEditText.getText()
				.toString());

		WalletRecord.WalletAddress walletAddress = new WalletRecord.WalletAddress();

		walletAddress.setAddressLine1(addressLine1EditText.getText()
				.toString());
		walletAddress.setAddressLine2(addressLine2EditText.getText()
				.toString());
		walletAddress.setCity(cityEditText.getText().toString());
		walletAddress.setState(stateSpinner.getSelectedState()
				.getAbbr());
		walletAddress.setCountry(stateSpinner.getSelectedCountry()
				.getAbbr());
		walletAddress.setZipcode(zipcodeEditText.getText()
				.toString());

		walletRecord.setWalletAddress(walletAddress);

		Intent intent = new Intent(WalletSignUpActivity.this,
				WalletEditReloadActivity.class);
		intent.putExtra("TAG_WALLETRECORD",
				Pancake.make(JsonSerializer.class).serialize(walletRecord));

		startActivity(intent);

	}

	/**
	 * Returns null when no country is selected, which the zipcode validator treats as invalid.
	 */
	private String getSelectedCountryCode() {
		if (stateSpinner.getSelectedCountry() == null)
			return null;
		return stateSpinner.getSelectedCountry().getAbbr();
	}

	/**
	 * Every field is checked instead of stopping at the first failure, so all error messages
	 * appear at once; returns true only when none failed.
	 */
	private boolean validateFields() {

		// check every field and populate the error stuff
		boolean hasErrors = false;

		// Only emptiness is checked here; whether the zipcode is valid is left to the back-end
		// call.
		if (zipcodeEditText.getText().toString().equals("")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_zipcode_empty_error);
			zipcodeErrorView.showError(T_ERROR);
			hasErrors = true;
		}

		if (stateSpinner.getSelectedCountry() == null || stateSpinner.getSelectedState() == null) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_state_country_empty_error);
			stateErrorView.showError(T_ERROR);
			hasErrors = true;
		}
		
		if (cityEditText.getText().toString().equals("")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_city_empty_error);
			cityErrorView.showError(T_ERROR);
			hasErrors = true;
		} else if (!cityEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){1,35}")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_city_invalid_error);
			cityErrorView.showError(T_ERROR);
			hasErrors = true;
		}

		if (addressLine1EditText.getText().toString().equals("")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_address_empty_error);
			addressLine1ErrorView.showError(T_ERROR);
			hasErrors = true;
		} else if (!addressLine1EditText.getText().toString().matches("[0-9a-zA-Z]([0-9a-zA-Z# '.-]){0,24}")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_address_invalid_error);
			addressLine1ErrorView.showError(T_ERROR);
			hasErrors = true;
		}

		if (lastNameEditText.getText().toString().equals("")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_lastname_empty_error);
			lastNameErrorView.showError(T_ERROR);
			hasErrors = true;
		} else if (!lastNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_lastname_invalid_error);
			lastNameErrorView.showError(T_ERROR);
			hasErrors = true;
		}

		if (firstNameEditText.getText().toString().equals("")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_firstname_empty_error);
			firstNameErrorView.showError(T_ERROR);
			hasErrors = true;
		} else if (!firstNameEditText.getText().toString().matches("[a-zA-Z]([a-zA-Z '.-]){0,24}")) {
			String T_ERROR = getString(R.string.settings_wallet_sign_up_firstname_invalid_error);
			firstNameErrorView.showError(T_ERROR);
			hasErrors = true;
		}

		return !hasErrors;

	}

	@Override
	public void onClick(View v) {
		// The continue button is the only view given this listener. Analytics are sent only after
		// the synchronous checks pass, and dispatchLocalHits pushes queued hits out. validateAll
		// then starts the zipcode request that leads to onPostValidate.
		if (validateFields()) {
			// Build and send an Event.
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Click")
					.setAction("Wallet Sign up continue button clicked")
					.build());

			GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

			// Send another screen view.
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			validationContext.validateAll();

		}
	}

	/**
	 * Opens PaypalPreapprovalActivity in create-payment-method mode with request code 0, which
	 * onActivityResult only passes to super.
	 */
	private void onPaypalSignUpButton() {
		Intent intent = new Intent(WalletSignUpActivity.this,
				PaypalPreapprovalActivity.class);
		
		intent.putExtra("TAG_CREATE_PAYMENT_METHOD", true);

		startActivityForResult(intent, 0);

	}

	/**
	 * Always targets the SANDBOX environment. Because config refers to the shared SANDBOX
	 * constant, setting the key on it also changes that constant for later users. The result
	 * arrives in onActivityResult under VISA_CHECKOUT_REQUEST_CODE.
	 */
	public void checkoutWithVisa(View view) {
		VisaEnvironmentConfig config = VisaEnvironmentConfig.SANDBOX;
		
		if (visaCheckoutApiKey != null) {
			config.setMerchantApiKey(visaCheckoutApiKey);
		}
		
		VisaMcomLibrary.getLibrary(this, config).checkoutWithPayment(
				getPaymentInfo(), VISA_CHECKOUT_REQUEST_CODE);
	}

	/**
	 * Builds a payment info with no shipping address, the CONTINUE review action and the merchant
	 * settings below; unlike createInitialPaymentInfo it sets no currency or description.
	 */
	private VisaPaymentInfo SamplePaymentInfo() {
		VisaPaymentInfo paymentInfo = new VisaPaymentInfo();

		paymentInfo.setUsingShippingAddress(false);

		paymentInfo
				.setUserReviewAction(VisaPaymentInfo.UserReviewAction.CONTINUE);

		paymentInfo.setVisaMerchantInfo(getSampleMerchantInfo());

		return paymentInfo;

	}

	// Helper function to get the Sample Visa Merchant Info Object
	private VisaMerchantInfo getSampleMerchantInfo() {
		// Full data level, merchant logo and display name, no Canadian Visa debit, US and Canadian
		// shipping and billing regions, and four card brands.
		VisaMerchantInfo merchantInfo = new VisaMerchantInfo();

		if (visaCheckoutApiKey != null) {
			merchantInfo.setMerchantApiKey(visaCheckoutApiKey);
		}

		merchantInfo
				.setDataLevel(VisaMerchantInfo.MerchantDataLevel.FULL);
		merchantInfo.setLogoResourceId(R.drawable.merclogo);
		merchantInfo
				.setDisplayName(getString(R.string.payment_method_visacheckout_merchant_description));
		merchantInfo.setAcceptCanadianVisaDebit(false);
		merchantInfo.setAcceptedShippingRegions(getAcceptedShippingRegions());
		merchantInfo.setAcceptedCardBrands(getAcceptedCardBrands());
		merchantInfo.setAcceptedBillingRegions(getAcceptedBillingRegions());

		return merchantInfo;
	}

	// Which card brands to accept.
	private List<VisaMerchantInfo.AcceptedCardBrands> getAcceptedCardBrands() {
		List<VisaMerchantInfo.AcceptedCardBrands> list = new ArrayList<VisaMerchantInfo.AcceptedCardBrands>();
		list.add(VisaMerchantInfo.AcceptedCardBrands.VISA);
		list.add(VisaMerchantInfo.AcceptedCardBrands.MASTERCARD);
		list.add(VisaMerchantInfo.AcceptedCardBrands.AMEX);
		list.add(VisaMerchantInfo.AcceptedCardBrands.DISCOVER);
		return list;
	}

	// Which regions to accept as shipping addresses
	private List<VisaMerchantInfo.AcceptedShippingRegions> getAcceptedShippingRegions() {
		List<VisaMerchantInfo.AcceptedShippingRegions> list = new ArrayList<VisaMerchantInfo.AcceptedShippingRegions>();
		list.add(VisaMerchantInfo.AcceptedShippingRegions.US);
		list.add(VisaMerchantInfo.AcceptedShippingRegions.CA);
		return list;
	}

	/**
	 * Each call builds a new payment info through SamplePaymentInfo.
	 */
	public VisaPaymentInfo getPaymentInfo() {
		return SamplePaymentInfo();
	}
	
}
