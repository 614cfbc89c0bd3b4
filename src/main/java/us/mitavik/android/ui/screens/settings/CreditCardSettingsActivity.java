/*
 * Collects and checks a payment card's number, expiry month and year, security code and billing
 * zipcode, then saves it as a card record: either it posts the record to the server or it
 * serializes the record and hands it to WalletSettingsActivity. On creation the form stays hidden
 * behind a loading view until the payment options reply supplies the allowed card brands. After
 * that, focus changes, text edits and expiry picks each rerun a local check and recompute whether
 * the Continue button is enabled. Continue starts an AsyncValidationContext whose single
 * asynchronous validator asks the server to confirm the zipcode for the selected country, and the
 * context's completion runnable calls onSubmit. The brand that CreditCardTypeTextWatcher detects
 * sets the required number and security code lengths and decides which brand logo is lit. A card
 * passed in the intent or held in the registration session only appears as masked hints.
 */
package us.mitavik.android.ui.screens.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.tools.AsyncValidationContext;
import us.mitavik.android.tools.AsyncValidator;
import us.mitavik.android.tools.CreditCardTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.CircularTextView;
import us.mitavik.android.ui.controls.CreditCardExpirationView;
import us.mitavik.android.ui.controls.CustomEditText;
import us.mitavik.android.ui.controls.EditTextBackListener;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.TwoStateButton;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.controls.watchers.CreditCardFormatTextWatcher;
import us.mitavik.android.ui.controls.watchers.CreditCardTypeTextWatcher;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseRegistrationActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.RegistrationSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.card.DeletePaymentMethodCreditCardConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.card.PostPaymentMethodCreditCardConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions.GetRegistrationPaymentOptionsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate.PutRegistrationValidateConversation;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.CreditCardRecord;
import us.mitavik.api.rest.data.PaymentMethods;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Payment card entry screen built on BaseRegistrationActivity. Its mutable form state lives partly
 * in the fields below and partly in the CreditCardSettingsActivityInstanceState held by data,
 * which onResume re-reads from instanceState.
 */
@SessionReceiver(sessions = {UserSession.class, RegistrationSession.class})
public class CreditCardSettingsActivity extends BaseRegistrationActivity {
    // Intent extra key whose string value is a JSON-serialized PaymentMethods.CardInfo, which
    // fillFieldsIfCardGiven deserializes to show masked hints. onSubmit reuses the same key to
    // pass the new CreditCardRecord to WalletSettingsActivity.
    public static final String TAG_CARD = "TAG_CARD";
    public static final String TAG_HAS_PAYPAL = "TAG_HAS_PAYPAL";
    // Intent extra key for how many cards the account already has. When no card is being edited, a
    // count of zero makes the new record Primary and any other count makes it Secondary.
    public static final String TAG_NUMBER_OF_CARDS = "TAG_NUMBER_OF_CARDS";
    public static final String TAG_REGISTRATION_RECORD = "TAG_REGISTRATION_RECORD";

    private EditText cardNumberEditText = null;
    private EditText securityCodeEditText = null;
    private CustomEditText zipcodeEditText = null;
    private CreditCardExpirationView expirationView = null;
    private ValidationErrorView cardNumberErrorView = null;
    private ValidationErrorView expirationDateErrorView = null;
    private ValidationErrorView securityCodeErrorView = null;
    private ValidationErrorView zipcodeErrorView = null;
    private ImageView visaImageView = null;
    private ImageView mastercardImageView = null;
    private ImageView amexImageView = null;
    private ImageView discoverImageView = null;
    private ImageView jcbImageView = null;
    private Button continueButton = null;
    private RelativeLayout loadingAreaRelativeLayout = null;
    private LinearLayout bodyContainerLinearLayout = null;
    private LinearLayout countrySelectionLinearLayout = null;
    private LoadingView loadingView = null;
    // Rebuilt from the configuration's countries on each updateControlVisibility call in the same
    // order, so a button's position in this list is the value stored in
    // selectedCountryButtonIndex.
    private ArrayList<TwoStateButton> countryButtons = new ArrayList<TwoStateButton>();
    // Existing card whose masked details are shown as hints. It is set from the TAG_CARD extra and
    // replaced by a card built from the registration session when the session holds one. When
    // non-null, onSubmit keeps its Primary or Secondary status for the new record.
    private PaymentMethods.CardInfo card = null;

    private RegistrationSession registrationSession = null;
    private int numberOfCards = 0;
    private boolean hasPayPal = false;

    private  ImageView cardNumberValidationImageView;
    private  ImageView cvvNumberValidationImageView;
    private  ImageView expiryDateValidationImageView;
    private  ImageView zipCodeValidationImageView;
    private Tracker mTracker;
    // Intent extra keys. REQUEST_FOR_REGISTRATION is read in onCreate and forwarded unchanged to
    // WalletSettingsActivity when the flow continues there.
    private static final String REQUEST_FOR_REGISTRATION = "isRegistration";
    private static final String REQUEST_FOR_ADD_NEW_WALLET = "isWalletNotSet";
    public static final String IS_FROM_APP = "isFromApp";
    public static final String IS_FROM_LOGIN_SCREEN = "isFromLogin";
    // These three are static, so every instance of this screen shares them; onCreate overwrites
    // all three from the launching intent.
    private static boolean isRegistration = false;
    private static boolean isAddWallet = false;
    private static boolean isFromApp = false;
    // Guards the wallet prompt in onResume so it appears at most once per instance instead of on
    // every resume.
    private boolean isAddWalletAlertShown = false;
    // showZipcode, showAddress and showCountrySelection are replaced from SystemConfiguration in
    // onCreate when both the app settings and the configuration are non-null; otherwise these
    // defaults stand.
    private boolean showZipcode = true;
    private boolean showCvv = true;
    private boolean showAddress = false;
    private boolean showCountrySelection = false;
    public static final String IS_WALLET_CANCELLED = "isWalletCancelled";
    private boolean isFromLoginScreen = false;

    // Country code sent with the zipcode, both in the validation request and in the posted record.
    // The radio group sets it to US, CA or MX, and it also picks the zipcode keyboard: text for
    // CA, numeric for the others.
    private String selectedCountryForZipCode = "US";
    // Result of the last server zipcode check: set in both branches of the validation reply and to
    // false when the request fails.
    private boolean isZipcodeValid = false;

    // validationContext owns the validation pass that Continue starts. zipcodeValidator is its
    // only registered validator and must receive validationFinished with each outcome.
    private AsyncValidationContext validationContext = null;
    private AsyncValidator zipcodeValidator = null;

    // Classifies the card brand from the typed number. Every length and brand check reads
    // getCurrentType, so attachListeners creates it in onCreate before any focus or text event can
    // reach a check.
    private CreditCardTypeTextWatcher typeWatcher = null;
    // Same object as the base class's instanceState after onCreate; holds the chosen country
    // button index and the allowed brand names.
    private CreditCardSettingsActivityInstanceState data = null;


    // State kept in the base class's instanceState slot: the chosen country button, and the
    // lower-case brand names the server accepts.
    public static class CreditCardSettingsActivityInstanceState extends BaseActivity.InstanceState
    {
        /**
         * -1 means no country chosen yet. updateControlVisibility then picks the index of the
         * system default country, or 0 when no country matches.
         */
        private int selectedCountryButtonIndex = -1;
        /**
         * Starting list used until the payment options reply replaces it. It lacks jcb, and the
         * reply handler strips jcb too, so a number classified as Jcb fails the allowed-brand
         * check either way.
         */
        private ArrayList<String> allowedCreditCards = new ArrayList<String>()
        {{
            add("visa");
            add("mastercard");
            add("discover");
            add("amex");
        }};
    }

    // Wires up the screen in a fixed order: views are looked up and listeners attached before the
    // validation context and the payment options request are created. The intent flags are read
    // last.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh state object is registered as instanceState before anything reads data.
        data = new CreditCardSettingsActivityInstanceState();
        instanceState = data;
        // FLAG_SECURE keeps the window's contents, including the typed card data, out of
        // screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setHeaderTitle(getString(R.string.payment_method));
        setContentView(R.layout.settings_credit_card);
        setButtonBarView(R.id.button_layout);
        divider.setVisibility(View.INVISIBLE);
        InitSignupSteps();

        // Sends a screen view hit through the application's default analytics tracker.
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        bodyContainerLinearLayout = findViewById(R.id.settings_credit_card_body_container_linearlayout);
        loadingAreaRelativeLayout = findViewById(R.id.settings_credit_card_loading_area_relativelayout);
        loadingView = findViewById(R.id.settings_credit_card_loadingview);
        cardNumberEditText = findViewById(R.id.settings_credit_card_credit_card_number_edittext);
        securityCodeEditText = findViewById(R.id.settings_credit_card_credit_card_ccv);
        countrySelectionLinearLayout = findViewById(R.id.select_country_linearlayout);
        zipcodeEditText = findViewById(R.id.settings_credit_card_zipcode);

        continueButton = findViewById(R.id.settings_credit_card_continue_button);
        expirationView = findViewById(R.id.settings_credit_card_credit_card_expiration_view);


        // Each ValidationErrorView is bound to one input; its showError and hideError calls are
        // how every check below reports or clears a message for that field.
        cardNumberErrorView = new ValidationErrorView(this, cardNumberEditText);
        securityCodeErrorView = new ValidationErrorView(this, securityCodeEditText);
        zipcodeErrorView = new ValidationErrorView(this, zipcodeEditText);
        expirationDateErrorView = new ValidationErrorView(this, expirationView);


        visaImageView = findViewById(R.id.settings_credit_card_visa_imageview);
        mastercardImageView = findViewById(R.id.settings_credit_card_mastercard_imageview);
        amexImageView = findViewById(R.id.settings_credit_card_amex_imageview);
        discoverImageView = findViewById(R.id.settings_credit_card_discover_imageview);
        jcbImageView = findViewById(R.id.settings_credit_card_jcb_imageview);

        // Radio buttons for the zipcode country, kept in finals so the zipcode listeners can
        // re-check the one that matches selectedCountryForZipCode.
        final RadioGroup group = (RadioGroup) findViewById(R.id.countryselection_radiogroup);
        final RadioButton usRadioButton = (RadioButton) findViewById(R.id.radio_us);
        final RadioButton caRadioButton = (RadioButton) findViewById(R.id.radio_ca);
        final RadioButton mxRadioButton = (RadioButton) findViewById(R.id.radio_mx);


        // Runs before any focus or text change can happen; it also creates typeWatcher, which
        // later checks need to be non-null.
        attachListeners();

        getSession();

        // A click opens the country panel and re-syncs the radio button and keyboard type with
        // selectedCountryForZipCode. It then focuses the field and raises the keyboard. CA
        // switches to text input because Canadian postal codes mix letters and digits.
        zipcodeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(countrySelectionLinearLayout);
                if(selectedCountryForZipCode.equalsIgnoreCase("CA"))
                {
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    caRadioButton.setChecked(true);
                }
                else if(selectedCountryForZipCode.equalsIgnoreCase("US"))
                {
                    usRadioButton.setChecked(true);
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if(selectedCountryForZipCode.equalsIgnoreCase("MX"))
                {
                    mxRadioButton.setChecked(true);
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                onZipCodeEditTextPressed();
            }
        });

        // Same steps as the click listener, but a touch listener fires for every motion event of a
        // gesture, so one tap runs it for at least the down and up events.
        zipcodeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                show(countrySelectionLinearLayout);
                if(selectedCountryForZipCode.equalsIgnoreCase("CA"))
                {
                    caRadioButton.setChecked(true);
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else if(selectedCountryForZipCode.equalsIgnoreCase("US"))
                {
                    usRadioButton.setChecked(true);
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if(selectedCountryForZipCode.equalsIgnoreCase("MX"))
                {
                    mxRadioButton.setChecked(true);
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                onZipCodeEditTextPressed();
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // normally, placing the cursor and raising the click.
                return false;
            }
        });


        // Backing out of the keyboard closes the country panel that focusing the field opened.
        zipcodeEditText.setOnEditTextImeBackListener(new EditTextBackListener() {
            @Override
            public void onImeBack(CustomEditText ctrl, String text) {
                hide(countrySelectionLinearLayout);
            }
        });

        zipcodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed, closing both the panel and the keyboard; any
                // other action returns false and gets default handling.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    hide(countrySelectionLinearLayout);
                    UITools.hideKeyboard(CreditCardSettingsActivity.this);
                    return true;
                }
                return false;
            }
        });

        cardNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Next jumps to the expiry picker, which is not a text field, so the keyboard is
                // hidden first.
                if(actionId==EditorInfo.IME_ACTION_NEXT){
                    UITools.hideKeyboard(CreditCardSettingsActivity.this);
                    expirationView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        securityCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Next scrolls to the bottom so the zipcode field and its country panel are in
                // view, then focuses the zipcode field and opens the panel.
                if(actionId==EditorInfo.IME_ACTION_NEXT){
                    containerScrollView.fullScroll(View.FOCUS_DOWN);
                    zipcodeEditText.requestFocus();
                    show(countrySelectionLinearLayout);
                    return true;
                }
                return false;
            }
        });

        // Sets the first keyboard type for the default US country; the radio listener and the
        // zipcode listeners change it later.
        if(selectedCountryForZipCode.equalsIgnoreCase("CA"))
        {
            zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else{
            zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Keeps selectedCountryForZipCode and the zipcode keyboard in step with the chosen radio
        // button; a checked id other than these three leaves both unchanged.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.radio_ca)
                {
                    selectedCountryForZipCode = "CA";
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else if(i == R.id.radio_us)
                {
                    selectedCountryForZipCode = "US";
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                }
                else if(i == R.id.radio_mx)
                {
                    selectedCountryForZipCode = "MX";
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        });

        // With no settings or no configuration, the defaults stay: zipcode shown, address hidden,
        // country selection hidden.
        AppSettings appSettings = getAppSettings();

        if(appSettings != null) {
            SystemConfiguration systemConfiguration = appSettings.getSystemConfiguration();

            if(systemConfiguration != null) {
                showZipcode = systemConfiguration.getCollectZipcodeOnCreditCard();
                showAddress = systemConfiguration.getCollectAddressOnCreditCard();
                showCountrySelection = !systemConfiguration.getHideCountrySelection();
            }
        }
        // Asynchronous zipcode check that zipcodeValidator runs during a validation pass. It
        // reports success at once when zipcode collection is off, stops on an empty field, and
        // otherwise asks the server to validate the zipcode for the selected country.
        final Runnable zipcodeValidationRunnable = new Runnable() {
            @Override
            public void run() {

                AndroidRestHandler handler = new AndroidRestHandler<PutRegistrationValidateConversation>(){
                    @Override
                    public void onSuccess() {
                        // A valid reply clears the error and marks the field; an invalid reply
                        // shows the server's errorBillingZipCode text. In both cases
                        // validationFinished reports the outcome back to the validation context.
                        if(getConversation().getOutput().valid){
                            zipcodeValidator.validationFinished(true);
                            zipcodeErrorView.hideError();
                            isZipcodeValid = true;
                            updateFieldValidationStatus(zipCodeValidationImageView,true);
                        } else {
                            if(zipcodeValidator.isCourteousValidate()){
                                zipcodeValidator.validationFinished(false);
                                isZipcodeValid = false;
                                zipcodeErrorView.showError(getConversation().getOutput().errorBillingZipCode);
                                updateFieldValidationStatus(zipCodeValidationImageView,false);
                            } else {
                                zipcodeValidator.validationFinished(false);
                                isZipcodeValid = false;
                                zipcodeErrorView.showError(getConversation().getOutput().errorBillingZipCode);
                                updateFieldValidationStatus(zipCodeValidationImageView,false);
                            }
                        }
                        // Re-derives the Continue state from the field contents alone;
                        // isZipcodeValid is not one of the inputs isAllDataFilled reads.
                        if(isAllDataFilled())
                        {
                            continueButton.setEnabled(true);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                        }else {
                            continueButton.setEnabled(false);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                        }
                    }

                    @Override
                    public void onFailure() {
                        // The inherited failure handling runs only while the context is validating
                        // all fields, as after a Continue press. In every case the zipcode counts
                        // as invalid and the failure is reported to the validator.
                        if(validationContext.isValidatingAll()){
                            super.onFailure();
                        }
                        isZipcodeValid = false;
                        zipcodeValidator.validationFinished(false);
                        if(isAllDataFilled())
                        {
                            continueButton.setEnabled(true);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                        }else {
                            continueButton.setEnabled(false);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                        }
                    }
                };


                // The country panel is closed before any result arrives, because a pass can start
                // from Continue while the panel is open.
                hide(countrySelectionLinearLayout);
                // With zipcode collection off there is nothing to ask, so the validator is told it
                // passed and no request is made.
                if(!showZipcode)
                {
                    zipcodeValidator.validationFinished(true);
                }
                else {
                    // validateZipcode rejects only an empty field, and it shows its own error; the
                    // runnable then returns before building a request.
                    if (!validateZipcode(false)) {
                        updateFieldValidationStatus(zipCodeValidationImageView,false);
                        if(isAllDataFilled())
                        {
                            continueButton.setEnabled(true);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                        }else {
                            continueButton.setEnabled(false);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                        }
                        return;
                    }

                    // The request carries selectedCountryForZipCode and the zipcode text exactly
                    // as typed; the handler above processes the reply.
                    PutRegistrationValidateConversation conversation = new PutRegistrationValidateConversation();
                    conversation.getInput().billingZipCode = new PutRegistrationValidateConversation.ValidateInputZipCode();
                    conversation.getInput().billingZipCode.country = selectedCountryForZipCode;
                    conversation.getInput().billingZipCode.zipCode = zipcodeEditText.getText().toString();


                    apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
                }
            }
        };

        // The context's completion runnable is onSubmit, which builds the card record and then
        // forwards or posts it.
        validationContext = new AsyncValidationContext(this, new Runnable() {
            @Override
            public void run() {
                onSubmit();
            }
        });


        // The zipcode field is the only registered validator; the assignment inside the call keeps
        // the reference the reply handler uses for validationFinished.
        validationContext.addValidator(zipcodeValidator = new AsyncValidator(zipcodeEditText,zipcodeValidationRunnable));

        // The form stays hidden behind the loading view until the payment options reply. On
        // failure it stays hidden and the loading view switches to its error state.
        show(loadingAreaRelativeLayout);
        hide(bodyContainerLinearLayout);
        loadingView.show();


        AndroidRestHandler<GetRegistrationPaymentOptionsConversation> handler = new AndroidRestHandler<GetRegistrationPaymentOptionsConversation>() {

            @Override
            public void onSuccess() {
                // Replaces the allowed brands with the server's list, lower-cased, dropping every
                // jcb entry. Example: VISA, JCB, Amex becomes visa, amex. After JCB is removed at
                // index 1, the i-- makes the next pass check Amex at that same index.
                data.allowedCreditCards.clear();
                data.allowedCreditCards.addAll(Arrays.asList(getConversation().getPaymentOptions().getCreditCardTypes()));
                for (int i = 0; i < data.allowedCreditCards.size(); i++) {
                    if(data.allowedCreditCards.get(i).toLowerCase().equalsIgnoreCase("jcb")) {
                        data.allowedCreditCards.remove(i);
                        // the next entry has moved into index i
                        i--;
                    } else {
                        data.allowedCreditCards.set(i, data.allowedCreditCards.get(i).toLowerCase());
                    }
                }
                // Reveals the form, then applies the new brand list to the logos and country
                // buttons.
                show(bodyContainerLinearLayout);
                hide(loadingAreaRelativeLayout);
                loadingView.hide();

                updateControlVisibility();
            }

            @Override
            public void onFailure() {
                loadingView.showError();
            }

        };
        // Payment options request; the handler above fills allowedCreditCards from its reply.
        apiCall(new GetRegistrationPaymentOptionsConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);


        // The validation icons start hidden and appear only once updateFieldValidationStatus marks
        // a field.
        initializeFormValidationViews();
        RelativeLayout relativeLayout = findViewById(R.id.indicator_layout);

        // Launch flags: registration flow, wallet-cancelled (stored in isAddWallet), opened from
        // within the app, and opened from the login screen. onResume and onSubmit branch on them.
        isRegistration = getIntent().getBooleanExtra(REQUEST_FOR_REGISTRATION, false);
        isAddWallet = getIntent().getBooleanExtra(IS_WALLET_CANCELLED, false);
        isFromApp = getIntent().getBooleanExtra(IS_FROM_APP, false);
        isFromLoginScreen = getIntent().getBooleanExtra(IS_FROM_LOGIN_SCREEN, false);

        // The signup step indicator is shown only in the registration flow.
        if(isRegistration){
            relativeLayout.setVisibility(RelativeLayout.VISIBLE);
        }else {
            relativeLayout.setVisibility(RelativeLayout.GONE);
        }

    }


    // Shows the launch prompts, then refreshes the form from the current state: panel closed,
    // logos and country buttons rebuilt, hints reloaded and the Continue state recomputed.
    @Override
    public void onResume() {
        super.onResume();

        // The wallet prompt appears at most once per instance, and only when the wallet-cancelled
        // flag is set and the screen was not opened from within the app.
        if (isAddWallet && !isAddWalletAlertShown && !isFromApp) {
            final AlertDialog alert = new AlertDialog(this, 3);
            alert.setTitle(getString(R.string.open_new_wallet_header));
            alert.setMessage(getString(R.string.open_new_wallet_message));
            alert.setPositiveText(R.string.open_new_wallet_no_text);
            alert.setBottomButtonText(R.string.open_new_wallet_yes_text);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Only a negative dismiss navigates. It brings MainTabContainer forward with
                    // FLAG_ACTIVITY_CLEAR_TOP and a requested page index, then starts
                    // ParkingHistoryActivity on top of it.
                    if (alert.isNegativeDismiss()) {
                        Intent intent = new Intent(CreditCardSettingsActivity.this, MainTabContainer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TAG_REQUESTED_PAGE_INDEX", 4);
                        startActivity(intent);
                        startActivity(new Intent(CreditCardSettingsActivity.this, ParkingHistoryActivity.class));
                    }
                }
            });
            alert.show();
            isAddWalletAlertShown = true;
        }

        // Incomplete-signup notice for launches from the login screen. The flag is cleared so
        // later resumes skip it, and the notice does not appear when the wallet-cancelled flag is
        // set.
        if (isFromLoginScreen && !isAddWallet) {
            AlertDialog alert = new AlertDialog(this, 1);
            alert.setTitle(getString(R.string.sign_up_not_complete_header));
            alert.setMessage(getString(R.string.sign_up_not_complete_text));
            alert.setPositiveText(R.string.cancel_wallet_dialog_button);
            isFromLoginScreen = false;
            alert.show();
        }
        // data is re-read from instanceState so the steps below use the state object the base
        // class currently holds.
        data = (CreditCardSettingsActivityInstanceState) instanceState;
        hide(countrySelectionLinearLayout);
        updateControlVisibility();
        fillFieldsIfCardGiven();

        if(isAllDataFilled())
        {
            continueButton.setEnabled(true);
            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
        }else {
            continueButton.setEnabled(false);
            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Hides the soft keyboard so it does not stay open after this screen loses the foreground.
        UITools.hideKeyboard(this);
    }

    // When zipcode is collected, rebuilds the country buttons from the system configuration; in
    // every case it then shows only the logos of brands in allowedCreditCards. It does nothing
    // while data is null.
    private void updateControlVisibility(){
        if(data != null) {
            if(showZipcode) {
                countryButtons.clear();
                SystemConfiguration systemConfiguration = getAppSettings().getSystemConfiguration();

                int idx = -1;
                // First call only: defaults to the index of the system default country. Example:
                // countries US, CA, MX with the default id matching CA gives index 1; no match
                // leaves 0.
                if (data.selectedCountryButtonIndex < 0) {
                    data.selectedCountryButtonIndex = 0;
                    for (Country country : systemConfiguration.getCountries()) {
                        idx++;
                        if (country.getId() == systemConfiguration.getSystemDefaultCountryId()) {
                            data.selectedCountryButtonIndex = idx;
                            break;
                        }
                    }
                }


                // Builds at most three buttons, one for each leading country; idx counts from 0,
                // so reaching 3 stops the loop.
                idx = -1;
                for (Country country : systemConfiguration.getCountries()) {
                    idx++;
                    if (idx == 3) {
                        break;
                    }
                    TwoStateButton b = new TwoStateButton(this);
                    countryButtons.add(b);
                    // Each button is sized to wrap its content, with 10-pixel margins on its left
                    // and right.
                    ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    margins.setMargins(10, 0, 10, 0);
                    b.setLayoutParams(margins);
                    b.setText(country.getAbbr());
                    // A touch makes countryButtons behave as a radio group: every other button is
                    // unchecked, and the touched one is checked and its position stored. Returning
                    // true consumes the touch, so the button's own toggle never runs.
                    b.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View approvedButton, MotionEvent motionEvent) {
                            int idx = -1;
                            for (TwoStateButton button : countryButtons) {
                                idx++;
                                if (button != approvedButton) {
                                    button.setChecked(false);
                                } else {
                                    data.selectedCountryButtonIndex = idx;
                                    button.setChecked(true);
                                }
                            }
                            return true;
                        }
                    });
                    b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        }
                    });
                    // Restores the stored choice; an index beyond the third country leaves every
                    // button unchecked.
                    b.setChecked(idx == data.selectedCountryButtonIndex);
                }
                // With a single configured country, that country is always the selection.
                if (systemConfiguration.getCountries().size() == 1) {
                    data.selectedCountryButtonIndex = 0;
                    countryButtons.get(0).setChecked(true);
                }
            }



            // Each logo follows the current allowed list; the amex logo shows for either amex or
            // americanexpress.
            if (data.allowedCreditCards.contains("visa")) {
                show(visaImageView);
            } else {
                hide(visaImageView);
            }
            if (data.allowedCreditCards.contains("mastercard")) {
                show(mastercardImageView);
            } else {
                hide(mastercardImageView);
            }
            if (data.allowedCreditCards.contains("jcb")) {
                show(jcbImageView);
            } else {
                hide(jcbImageView);
            }
            if (data.allowedCreditCards.contains("discover")) {
                show(discoverImageView);
            } else {
                hide(discoverImageView);
            }
            if (data.allowedCreditCards.contains("amex") || data.allowedCreditCards.contains("americanexpress")) {
                show(amexImageView);
            } else {
                hide(amexImageView);
            }
        }
    }

    // Installs the per-field checks, each run on losing focus or on an expiry change. Each check
    // marks its field's icon and recomputes the Continue state. Gaining focus on the card number
    // or security code closes the country panel, while gaining focus on the zipcode opens it.
    private void attachListeners() {
        cardNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Validate card number
                    if (validateCardNumber(false)) {
                            cardNumberErrorView.hideError();
                            updateFieldValidationStatus(cardNumberValidationImageView,true);
                    } else {
                        updateFieldValidationStatus(cardNumberValidationImageView,false);
                    }

                    // Continue is enabled with the active background only when isAllDataFilled
                    // passes, and otherwise disabled with the grey one. The same check is repeated
                    // after every field event below.
                    if(isAllDataFilled())
                    {
                    continueButton.setEnabled(true);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                    }else {
                        continueButton.setEnabled(false);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                    }

                } else {
                    hide(countrySelectionLinearLayout);
                }
            }
        });

        securityCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (validateSecurityCode(false)) {
                            securityCodeErrorView.hideError();
                            updateFieldValidationStatus(cvvNumberValidationImageView,true);
                    } else {

                        // validateSecurityCode returns false without a message when the field is
                        // empty, so these length checks supply one. Example: an empty field with a
                        // Visa number fails 0 != 3 and shows the generic length error.
                        if (typeWatcher.getCurrentType() == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {

                            if(securityCodeEditText.length() != 4) {
                                securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_amex_security_code_length_error));
                                updateFieldValidationStatus(cvvNumberValidationImageView, false);
                            }
                        } else {

                            if(securityCodeEditText.length() != 3) {
                                securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_generic_card_security_code_length_error));
                                updateFieldValidationStatus(cvvNumberValidationImageView, false);
                            }
                        }
                        updateFieldValidationStatus(cvvNumberValidationImageView,false);
                    }

                    if(isAllDataFilled())
                    {
                    continueButton.setEnabled(true);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                    }else {
                        continueButton.setEnabled(false);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                    }
                } else {
                    hide(countrySelectionLinearLayout);
                }
            }
        });

        zipcodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (validateZipcode(false)) {
                        zipcodeErrorView.hideError();
                        updateFieldValidationStatus(zipCodeValidationImageView,true);
                    } else {
                        updateFieldValidationStatus(zipCodeValidationImageView,false);
                    }

                    if(isAllDataFilled())
                    {
                        continueButton.setEnabled(true);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                    }else {
                        continueButton.setEnabled(false);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                    }
                } else {
                    show(countrySelectionLinearLayout);
                }
            }
        });

        // An expiry change revalidates the date, refreshes the hints and recomputes the Continue
        // state. A cancel does the first two but leaves the button as it was.
        expirationView.setOnSelectionUpdatedListener(new CreditCardExpirationView.OnSelectionUpdatedListener() {
            @Override
            public void onUpdated(CreditCardExpirationView creditCardExpirationView) {
                if (validateExpirationDate(false)) {
                    expirationDateErrorView.hideError();
                    updateFieldValidationStatus(expiryDateValidationImageView,true);
                } else {
                    updateFieldValidationStatus(expiryDateValidationImageView,false);
                }
                handleCardHints();

                if(isAllDataFilled())
                {
                    continueButton.setEnabled(true);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                }else {
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                }
            }

            @Override
            public void onCanceled(CreditCardExpirationView creditCardExpirationView) {
               if (validateExpirationDate(false)) {
                   expirationDateErrorView.hideError();
                   updateFieldValidationStatus(expiryDateValidationImageView,true);

               } else {
                   updateFieldValidationStatus(expiryDateValidationImageView, false);
               }
                handleCardHints();
            }
        });
        // hintWatcher reruns the hint and Continue logic after every edit of these three fields.
        zipcodeEditText.addTextChangedListener(hintWatcher);
        securityCodeEditText.addTextChangedListener(hintWatcher);
        cardNumberEditText.addTextChangedListener(hintWatcher);
        // Continue logs a click event, dispatches queued hits and sends a screen view. It then
        // hides the keyboard and starts the validation pass whose completion runnable calls
        // onSubmit.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Credit card settings continue button clicked")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                UITools.hideKeyboard(CreditCardSettingsActivity.this);
                validationContext.validateAll();
             }
        });

        // The number field has two watchers: one formats the text, the other classifies the brand
        // and relights the logos whenever the detected type changes.
        cardNumberEditText.addTextChangedListener(new CreditCardFormatTextWatcher());
        typeWatcher = new CreditCardTypeTextWatcher();
        typeWatcher.setListener(new CreditCardTypeTextWatcher.TypeChangedListener() {
            @Override
            public void onChanged(CreditCardTypeTextWatcher.CreditCardTypes type) {
                updateCardImagesOnTypeChange(type);
            }
        });
        cardNumberEditText.addTextChangedListener(typeWatcher);
    }


    // Runs on every resume. It loads the card to show as hints from the TAG_CARD JSON extra, and a
    // session card overrides it. It also reads the TAG_NUMBER_OF_CARDS and TAG_HAS_PAYPAL extras.
    private void fillFieldsIfCardGiven() {


        if(getIntent().hasExtra(TAG_CARD)){
            card = new PaymentMethods.CardInfo();
            // The CardInfo created just before is passed as the target of deserialize, and the
            // returned object replaces it.
            card = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(TAG_CARD), card);
        }


        if(getIntent().hasExtra(TAG_NUMBER_OF_CARDS)) numberOfCards = getIntent().getIntExtra(TAG_NUMBER_OF_CARDS, 0);
        if(getIntent().hasExtra(TAG_HAS_PAYPAL)) hasPayPal = getIntent().getBooleanExtra(TAG_HAS_PAYPAL, false);

        if(getSession() != null) {

            if(getSession().creditCard != null) {
                card = new PaymentMethods.CardInfo();

                // A card held in the session is always treated as the primary card.
                card.setCardStatus(PaymentMethods.CardInfo.CardStatus.Primary);
                card.setExpiryMonth(getSession().creditCard.expirationMonth);
                card.setExpiryYear(getSession().creditCard.expirationYear);
                // Only the last four characters of the session's number are kept. Example:
                // 1234567890123456 gives 3456, while a null number or one of four or fewer
                // characters gives XXXX.
                String number = getSession().creditCard.cardNumber;
                String last4 = "XXXX";
                if(number != null && number.length() > 4) {
                    last4 = number.substring(number.length()-4);
                }
                card.setLast4Digits(last4);
                card.setCardBrand(getSession().creditCard.cardType);
            }

            // Whenever a session exists, Continue is made visible; its enabled state is set
            // separately by the isAllDataFilled check.
            show(continueButton);
        }

        if(card != null) {
            showCardHints(true);
        }
    }

    // The saved card's hints show only while the form is untouched; typing in any field or picking
    // an expiry replaces them with blank hints.
    private void handleCardHints() {
        if(allFieldsEmpty()) {
            showCardHints(true);
        } else {
            showCardHints(false);
        }
    }

    // A negative month or year means the picker has no selection, and every text field must also
    // be empty.
    private boolean allFieldsEmpty() {
        boolean empty = (
                expirationView.getSelectedYear() < 0 &&
                        expirationView.getSelectedMonth() < 0 &&
                        cardNumberEditText.length() == 0 &&
                        zipcodeEditText.length() == 0 &&
                        securityCodeEditText.length() == 0
        );

        return empty;
    }

    // Masked hints from card, such as XXXX-XXXX-XXXX-3456 with a XXX code, or XXXX-XXXXXX-X3456
    // with a XXXX code for amex. Does nothing without a card; hiding clears every hint, including
    // the year hint.
    private void showCardHints(boolean show) {
        if(card == null) return;

        if(show) {
            expirationView.setMonthHint(expirationView.getMonthString(card.getExpiryMonth()) + " / " + card.getExpiryYear());
            zipcodeEditText.setHint("XXXXX");
            if(card.getCardBrand().equalsIgnoreCase("amex") || card.getCardBrand().equalsIgnoreCase("americanexpress")) {
                cardNumberEditText.setHint("XXXX-XXXXXX-X"+ card.getLast4Digits());
                securityCodeEditText.setHint("XXXX");
            } else {
                cardNumberEditText.setHint("XXXX-XXXX-XXXX-" + card.getLast4Digits());
                securityCodeEditText.setHint("XXX");
            }
            // Passing Empty makes updateCardImagesOnTypeChange light the saved card's brand logo.
            updateCardImagesOnTypeChange(CreditCardTypeTextWatcher.CreditCardTypes.Empty);

        } else {
            expirationView.setMonthHint("");
            expirationView.setYearHint("");
            zipcodeEditText.setHint("");
            cardNumberEditText.setHint("");
            securityCodeEditText.setHint("");
        }
    }

    // Greys every logo, then lights only the one for type. With a saved card, an Empty type is
    // replaced by that card's brand so its logo shows; Empty without a card lights all five logos.
    private void updateCardImagesOnTypeChange(CreditCardTypeTextWatcher.CreditCardTypes type){
        visaImageView.setImageResource(R.drawable.creditcard_visa_off);
        mastercardImageView.setImageResource(R.drawable.creditcard_mastercard_off);
        amexImageView.setImageResource(R.drawable.creditcard_amex_off);
        discoverImageView.setImageResource(R.drawable.creditcard_discover_off);
        jcbImageView.setImageResource(R.drawable.creditcard_jcb_off);


        if(type == CreditCardTypeTextWatcher.CreditCardTypes.Empty && card != null) {
            if(card.getCardBrand().equalsIgnoreCase("visa")) {
                type = CreditCardTypeTextWatcher.CreditCardTypes.Visa;
            } else if(card.getCardBrand().equalsIgnoreCase("mastercard")) {
                type = CreditCardTypeTextWatcher.CreditCardTypes.MasterCard;
            } else if(card.getCardBrand().equalsIgnoreCase("amex") || card.getCardBrand().equalsIgnoreCase("americanexpress")) {
                type = CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress;
                // For a saved amex card, a security code of one to three characters is checked
                // again so the four-character rule shows at once.
                if(!securityCodeEditText.getText().toString().equalsIgnoreCase(""))
                    if(securityCodeEditText.getText().toString().length() < 4) {
                        if(validateSecurityCode(false)){
                            securityCodeErrorView.hideError();
                            updateFieldValidationStatus(cvvNumberValidationImageView,true);
                        } else {
                            updateFieldValidationStatus(cvvNumberValidationImageView,false);
                        }
                    }
            } else if(card.getCardBrand().equalsIgnoreCase("jcb")){
                type = CreditCardTypeTextWatcher.CreditCardTypes.Jcb;
            } else if(card.getCardBrand().equalsIgnoreCase("discover")){
                type = CreditCardTypeTextWatcher.CreditCardTypes.Discover;
            }
        }

        switch(type){
            case Empty:
                visaImageView.setImageResource(R.drawable.creditcard_visa);
                mastercardImageView.setImageResource(R.drawable.creditcard_mastercard);
                amexImageView.setImageResource(R.drawable.creditcard_amex);
                discoverImageView.setImageResource(R.drawable.creditcard_discover);
                jcbImageView.setImageResource(R.drawable.creditcard_jcb);
                break;

            case Visa:
                visaImageView.setImageResource(R.drawable.creditcard_visa);
                break;

            case MasterCard:
                mastercardImageView.setImageResource(R.drawable.creditcard_mastercard);
                break;

            case AmericanExpress:
                amexImageView.setImageResource(R.drawable.creditcard_amex);
                break;

            case Discover:
                discoverImageView.setImageResource(R.drawable.creditcard_discover);
                break;

            case Jcb:
                jcbImageView.setImageResource(R.drawable.creditcard_jcb);
                break;

            default:
                break;
        }
    }

    // Abbreviation of the country at the stored button index in the configuration's country list.
    // It reads data.selectedCountryButtonIndex, not the radio group's selectedCountryForZipCode.
    private String getSelectedCountryCode()
    {
        Country country = getAppSettings()
         .getSystemConfiguration()
         .getCountries()
         .get(data.selectedCountryButtonIndex);

        return country.getAbbr();
    }

    private void onContinue() {
        disableAllControls();

        if(getSession().creditCard != null && allFieldsEmpty()) {
            setResultWithSessions(Activity.RESULT_OK);
            finish();
        } else if(validateFields()) {
            validationContext.validateAll();
        } else {
            OKDialog.show(this, "validation_failed_dialog", getString(R.string.settings_credit_card_validation_failed_dialog_text));
        }
    }

    private void onRegistrationValidationPassed() {
        if(getSession().creditCard == null) {
            getSession().creditCard = new RegistrationSession.CreditCardPaymentMethod();
        }

        getSession().creditCard.cardNumber = cardNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        getSession().creditCard.expirationMonth = expirationView.getSelectedMonth();
        getSession().creditCard.expirationYear = expirationView.getSelectedYear();
        getSession().creditCard.cardType = mapCardTypeToEnumString(typeWatcher.getCurrentType());

        if(showCvv) {
            getSession().creditCard.securityCode = securityCodeEditText.getText().toString();
            getSession().creditCard.country = getSelectedCountryCode().toString();
        }

        if(showZipcode) getSession().creditCard.zipCode = zipcodeEditText.getText().toString();

        getSession().paymentMethodType = 1;
        getSession().paypal = null;

        setResultWithSessions(Activity.RESULT_OK);
        finish();
    }

    // Completion step of the validation pass. It clears every error and marks all four icons
    // valid, builds a CreditCardRecord from the form, and reruns the local checks. It then either
    // forwards the record to WalletSettingsActivity or posts it.
    private void onSubmit() {

        disableAllControls();

        cardNumberErrorView.hideError();
        expirationDateErrorView.hideError();
        securityCodeErrorView.hideError();
        zipcodeErrorView.hideError();

        updateFieldValidationStatus(zipCodeValidationImageView,true);
        updateFieldValidationStatus(cvvNumberValidationImageView,true);
        updateFieldValidationStatus(cardNumberValidationImageView,true);
        updateFieldValidationStatus(expiryDateValidationImageView,true);


        AndroidRestHandler<PostPaymentMethodCreditCardConversation> handler = new AndroidRestHandler<PostPaymentMethodCreditCardConversation>() {
            @Override
            public void onSuccess() {
                // The registration flow moves on to WalletSettingsActivity after a successful
                // post; otherwise the screen goes back to its caller with the card saved.
                if (isRegistration) {
                    Intent intent = new Intent(CreditCardSettingsActivity.this, WalletSettingsActivity.class);
                    if (isRegistration) {
                        intent.putExtra(REQUEST_FOR_REGISTRATION, true);
                    }
                    startActivity(intent);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure() {
                enableAllControls();
                super.onFailure();
            }
        };

        CreditCardRecord creditCard = new CreditCardRecord();

        // Brand string from mapCardTypeToEnumString, for example americanexpress for an
        // AmericanExpress number.
        creditCard.setCardBrand(mapCardTypeToEnumString(typeWatcher.getCurrentType()));
        // A new card is Primary only when the account has none (numberOfCards is 0); an edited
        // card keeps Primary or becomes Secondary.
        if(card == null) {
            if(numberOfCards == 0) creditCard.setCardStatus(CreditCardRecord.CardStatus.Primary);
            else creditCard.setCardStatus(CreditCardRecord.CardStatus.Secondary);
        } else {
            if(card.getCardStatus() == PaymentMethods.CardInfo.CardStatus.Primary) {
                creditCard.setCardStatus(CreditCardRecord.CardStatus.Primary);
            } else creditCard.setCardStatus(CreditCardRecord.CardStatus.Secondary);
        }
        // Digits only: 1234-5678-9012-3456 becomes 1234567890123456. Month and year are sent as
        // decimal strings of the picker values, for example "7".
        creditCard.setCardNumber(cardNumberEditText.getText().toString().replaceAll("[^0-9]", ""));
        creditCard.setExpiryMonth("" + expirationView.getSelectedMonth());
        creditCard.setExpiryYear("" + expirationView.getSelectedYear());

        // Country, zipcode and security code are included only when their switch is on.
        if(showCountrySelection) {
            creditCard.setCountry(selectedCountryForZipCode);
        }

        if(showZipcode) {
            creditCard.setZipCode(zipcodeEditText.getText().toString());
        }

        if(showCvv) {
            creditCard.setSecurityCode(securityCodeEditText.getText().toString());
        }

        // validateFields runs every check again. On failure a dialog tagged
        // validation_failed_dialog is shown, and validationFailedListener handles it.
        if (validateFields()) {
            // With the wallet-cancelled flag set, the record is not posted here. It is serialized
            // to JSON under TAG_CARD for WalletSettingsActivity, which also gets the registration
            // flag when that flag is set.
            if(isAddWallet){
                Intent intent = new Intent(this, WalletSettingsActivity.class);
                if (isRegistration) {
                    intent.putExtra(REQUEST_FOR_REGISTRATION, true);
                }
                intent.putExtra(IS_WALLET_CANCELLED, isAddWallet);
                intent.putExtra(TAG_CARD, Pancake.make(JsonSerializer.class).serialize(creditCard));
                startActivity(intent);

            }
            else {
                // Otherwise the record is posted, and the handler above either moves on to the
                // wallet screen or finishes.
                PostPaymentMethodCreditCardConversation conversation = new PostPaymentMethodCreditCardConversation();
                conversation.setRecord(creditCard);
                apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            }
        }  else {
            OKDialog.show(this, "validation_failed_dialog", getString(R.string.settings_credit_card_validation_failed_dialog_text));
        }
    }

    // Maps the detected type to the brand string the record expects; Empty or any type not listed
    // yields null.
    private String mapCardTypeToEnumString(CreditCardTypeTextWatcher.CreditCardTypes type) {
        switch(type){
            case Visa:
                return "visa";

            case MasterCard:
                return "mastercard";

            case AmericanExpress:
                return "americanexpress";

            case Discover:
                return "discover";

            case Jcb:
                return "jcb";
        }
        return null;
    }





    // Checks the number in order: present, not all zeros, brand allowed, length for the brand,
    // checksum. The first failure shows its message and returns false, and with allowEmpty true an
    // empty field passes. Lengths: Jcb 14 to 16, AmericanExpress 15, every other type 16, so a
    // 15-digit Visa number fails on length.
    private boolean validateCardNumber(boolean allowEmpty) {
        if(allowEmpty) {
            if(cardNumberEditText.length() == 0) return true;
        }
        if(cardNumberEditText.length() == 0) {
            if(card != null) {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_credit_card_empty_error));

            } else {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_credit_card_empty_error));
            }

            return  false;
        }
        // Non-digits are stripped first so separators do not count toward the length.
        String number = cardNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        if(number.equals("0000000000000000")){
            cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_invalid_credit_card_number));
            return false;
        }
        int numberLength = number.length();

        // The brand rules follow typeWatcher's last classification, not anything derived from the
        // stripped string here.
        CreditCardTypeTextWatcher.CreditCardTypes type = typeWatcher.getCurrentType();
        if(type == CreditCardTypeTextWatcher.CreditCardTypes.Jcb){
            if(!data.allowedCreditCards.contains("jcb")){
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if(numberLength > 16 || numberLength < 14) {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_jcb_length_error));
                return false;
            }
        } else if(type == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {
            if(!data.allowedCreditCards.contains("amex") && !data.allowedCreditCards.contains("americanexpress")){
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if(numberLength != 15){
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_amex_length_error));
                return false;
            }
        } else {
            // Types other than Jcb and AmericanExpress, including an unrecognised one, need 16
            // digits; only Discover, Visa and MasterCard are checked against the allowed list.
            if(type == CreditCardTypeTextWatcher.CreditCardTypes.Discover && !data.allowedCreditCards.contains("discover")){
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if(type == CreditCardTypeTextWatcher.CreditCardTypes.Visa && !data.allowedCreditCards.contains("visa")){
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if(type == CreditCardTypeTextWatcher.CreditCardTypes.MasterCard && !data.allowedCreditCards.contains("mastercard")){
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if(numberLength != 16) {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_generic_card_length_error));
                return false;
            }
        }

        // CreditCardTools.cardMod10Check receives the digits-only string.
        if(!CreditCardTools.cardMod10Check(number)){
            cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_invalid_credit_card_error));
            return false;
        }
        // A number that passes also rechecks a non-empty security code, because the detected brand
        // decides its length: moving from a Visa to an AmericanExpress number turns a good
        // three-character code into an error.
        if(securityCodeEditText.getText().toString().length() > 0) {
            if (validateSecurityCode(false)) {
                securityCodeErrorView.hideError();
                updateFieldValidationStatus(cvvNumberValidationImageView,true);
            } else {

                if (type == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {

                    if(securityCodeEditText.length() != 4) {
                        securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_amex_security_code_length_error));
                        updateFieldValidationStatus(cvvNumberValidationImageView, false);
                    }
                } else {

                    if(securityCodeEditText.length() != 3) {
                        securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_generic_card_security_code_length_error));
                        updateFieldValidationStatus(cvvNumberValidationImageView, false);
                    }
                }
                updateFieldValidationStatus(cvvNumberValidationImageView,false);
            }
        }
        return true;
    }

    // Silent form of the checks that touches no error view. It repeats the number rules, then
    // requires a picked, unexpired expiry, a security code and a non-empty zipcode when zipcode is
    // collected. Its result only drives the Continue button's enabled state and background.
    private boolean isAllDataFilled()
    {
        String number;
        if(cardNumberEditText.length() == 0) {
            return false;
        }

        number = cardNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        if(number.equals("0000000000000000")) {
            return false;
        }

        int numberLength = number.length();

        CreditCardTypeTextWatcher.CreditCardTypes type = typeWatcher.getCurrentType();

        if(type == CreditCardTypeTextWatcher.CreditCardTypes.Jcb) {
            if (!data.allowedCreditCards.contains("jcb")) {
                return false;
            }
            if (numberLength > 16 || numberLength < 14) {
                return false;
            }
        } else if(type == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {
            if(!data.allowedCreditCards.contains("amex") && !data.allowedCreditCards.contains("americanexpress")){
               return false;
            }
            if(numberLength != 15){
                return false;
            }
        } else {
            if(type == CreditCardTypeTextWatcher.CreditCardTypes.Discover && !data.allowedCreditCards.contains("discover")){
                return false;
            }
            if(type == CreditCardTypeTextWatcher.CreditCardTypes.Visa && !data.allowedCreditCards.contains("visa")){
                return false;
            }
            if(type == CreditCardTypeTextWatcher.CreditCardTypes.MasterCard && !data.allowedCreditCards.contains("mastercard")){
                return false;
            }
            if(numberLength != 16) {
                return false;
            }
        }

        if(!CreditCardTools.cardMod10Check(number)){
            return false;
        }

        // Month and year must both be picked and not expired, as in validateExpirationDate but
        // without its messages.
        if(expirationView.getSelectedMonth() < 0 || expirationView.getSelectedYear() < 0) return false;

        if(!CreditCardTools.checkValidCardExpireDate(expirationView.getSelectedMonth(), expirationView.getSelectedYear())){
            return false;
        }
        if(securityCodeEditText.length() == 0) {
            return false;
        }

        // The security code length follows the brand: 4 for AmericanExpress, 3 otherwise. For
        // example, 123 passes for Visa but not for AmericanExpress.
        if(showCvv) {
            if (typeWatcher.getCurrentType() == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {

                if (securityCodeEditText.length() != 4) {
                return false;
            }
        } else {

            if (securityCodeEditText.length() != 3) {
                    return false;
                }
            }
        }

        // Zipcode only needs to be non-empty here; the server check happens during the validation
        // pass.
        if(showZipcode) {
            if (zipcodeEditText.length() == 0) {
                return false;
            }
        }

        return true;
    }

    private boolean validateAddress(boolean allowEmpty) {
        if(!showAddress) {
            return true;
        }
        //TODO: Validate address
        return true;
    }

    // A negative month or year means nothing is picked, which is an error unless allowEmpty is
    // true. A complete date then goes to CreditCardTools.checkValidCardExpireDate, and a false
    // result shows the expired message.
    private boolean validateExpirationDate(boolean allowEmpty) {
        if (allowEmpty) {
            if(expirationView.getSelectedMonth() < 0 || expirationView.getSelectedYear() < 0) {
                return true;
            }
        }
        if(expirationView.getSelectedMonth() < 0 || expirationView.getSelectedYear() < 0) {
            expirationDateErrorView.showError(getString(R.string.settings_credit_card_validation_expiration_date_empty_error));
            return false;
        }

        if(!CreditCardTools.checkValidCardExpireDate(expirationView.getSelectedMonth(), expirationView.getSelectedYear())){
            expirationDateErrorView.showError(getString(R.string.settings_credit_card_validation_credit_card_expired_error));
            return false;
        }


        return true;
    }

    // Passes outright when showCvv is off. AmericanExpress needs exactly 4 characters and every
    // other type 3; an empty field returns false without a message, leaving the caller to report
    // it.
    private boolean validateSecurityCode(boolean allowEmpty) {
        if(!showCvv) return true;
        
        if (allowEmpty) {
            if(securityCodeEditText.length() == 0) {
                return true;
            }
        }
        if(securityCodeEditText.length() == 0) {
            return false;
        }

        if (typeWatcher.getCurrentType() == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {

            if(securityCodeEditText.length() != 4) {
                securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_amex_security_code_length_error));
                return false;
            }
        } else {

            if(securityCodeEditText.length() != 3) {
                securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_generic_card_security_code_length_error));
                return false;
            }
        }
        return true;
    }

    // Checks presence only; whether the zipcode fits the country is left to the server request in
    // the validation runnable.
    private boolean validateZipcode(boolean allowEmpty) {
        if(!showZipcode) return true;

        if (allowEmpty) {
            if(zipcodeEditText.length() == 0) {
                return true;
            }
        }
        if(zipcodeEditText.length() == 0) {
            zipcodeErrorView.showError(getString(R.string.settings_credit_card_validation_zipcode_empty_error));
            return false;
        }
        return true;
    }

    // Uses & rather than && so all four validators run and each shows its own error, even after an
    // earlier one fails.
    private boolean validateFields() {
        return
                validateCardNumber(false) &
                validateExpirationDate(false) &
                validateSecurityCode(false) &
                validateZipcode(false);
    }

    // Only afterTextChanged does any work: it refreshes the hints and recomputes the Continue
    // state from the new text.
    private TextWatcher hintWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s){
            handleCardHints();

            if(isAllDataFilled())
            {
                continueButton.setEnabled(true);
                continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
            }else {
                continueButton.setEnabled(false);
                continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
            }
        }
    };


    // Handles the button of the validation_failed_dialog shown by onSubmit by dismissing the
    // dialog.
    private BaseDialog.OnButtonListener validationFailedListener = new BaseDialog.OnButtonListener(this, "validation_failed_dialog") {
        @Override
        public void onButton(Enum pressedButton) {
            enableAllControls();
            getDialog().dismiss();
        }
    };

    // Handles the delete_confirm_dialog. Yes sends a delete whose type matches card's Primary or
    // Secondary status and finishes with RESULT_OK on success. This handler reads card, so a card
    // must be loaded when the dialog is answered.
    private BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "delete_confirm_dialog") {
        @Override
        public void onButton(Enum pressedButton) {
            getDialog().dismiss();

            if(pressedButton == ConfirmDialog.ConfirmDialogButtons.Yes) {
                AndroidRestHandler<DeletePaymentMethodCreditCardConversation> handler = new AndroidRestHandler<DeletePaymentMethodCreditCardConversation>() {
                    @Override
                    public void onSuccess() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        enableAllControls();
                        super.onFailure();
                    }
                };

                DeletePaymentMethodCreditCardConversation conversation = new DeletePaymentMethodCreditCardConversation();

                if(card.getCardStatus() == PaymentMethods.CardInfo.CardStatus.Primary) {
                    conversation.setType(DeletePaymentMethodCreditCardConversation.CreditCardType.Primary);
                } else {
                    conversation.setType(DeletePaymentMethodCreditCardConversation.CreditCardType.Secondary);
                }
                apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            } else {
                enableAllControls();
            }
        }
    };

    // Handles the button of the cannot_delete_dialog by dismissing it.
    private BaseDialog.OnButtonListener cannotDeleteListener = new BaseDialog.OnButtonListener(this, "cannot_delete_dialog") {
        @Override
        public void onButton(Enum pressedButton) {
            enableAllControls();
            getDialog().dismiss();
        }
    };

    // Styles the four signup step circles and the security code help button. Steps 1 and 2 also
    // get a stroke width and stroke colour, while steps 3 and 4 get only a fill colour.
    private void InitSignupSteps() {
        CircularTextView step1 = (CircularTextView) findViewById(R.id.step1);
        step1.setStrokeWidth(3);
        step1.setText("1");
        step1.setTextSize(16);
        step1.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
        step1.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));


        CircularTextView step2 = (CircularTextView) findViewById(R.id.step2);
        step2.setStrokeWidth(3);
        step2.setText("2");
        step2.setTextSize(16);
        step2.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
        step2.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

        CircularTextView step3 = (CircularTextView) findViewById(R.id.step3);
        step3.setText("3");
        step3.setTextSize(16);

        step3.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

        CircularTextView step4 = (CircularTextView) findViewById(R.id.step4);
        step4.setText("4");
        step4.setTextSize(16);

        step4.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));


        CircularTextView cvvInfo = (CircularTextView) findViewById(R.id.info_ccv);
        cvvInfo.setText("?");
        cvvInfo.setTextSize(16);
        cvvInfo.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));
        // The ? button opens a title-less dialog about the security code, and the close view in
        // its layout dismisses it.
        cvvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog cvvInfodialog = new Dialog(CreditCardSettingsActivity.this);
                cvvInfodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cvvInfodialog.setContentView(R.layout.dialog_cvv_info);
                cvvInfodialog.show();
                TextView dismiss = (TextView) cvvInfodialog.findViewById(R.id.dialog_masterpass_info_no);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cvvInfodialog.dismiss();
                    }
                });
            }
        });
    }

    // Looks up the four per-field icons and hides each one until its field is first checked.
    private void initializeFormValidationViews() {

            cardNumberValidationImageView = (ImageView) findViewById(R.id.validation_icon_card_number);
            cardNumberValidationImageView.setVisibility(View.GONE);
            expiryDateValidationImageView = (ImageView) findViewById(R.id.validation_icon_expiration_date);
            expiryDateValidationImageView.setVisibility(View.GONE);
            cvvNumberValidationImageView = (ImageView) findViewById(R.id.validation_icon_ccv);
            cvvNumberValidationImageView.setVisibility(View.GONE);
            zipCodeValidationImageView = (ImageView) findViewById(R.id.validation_icon_zipcode);
            zipCodeValidationImageView.setVisibility(View.GONE);

    }

    // Makes the field's icon visible with a check-mark background when valid, or a cross when not.
    private void updateFieldValidationStatus(ImageView image, boolean isValid) {
        if(isValid) {
            image.setBackgroundResource(R.drawable.correct_check);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setBackgroundResource(R.drawable.incorrect_x);
            image.setVisibility(View.VISIBLE);
        }
    }

    // Focuses the zipcode field and raises the keyboard; its click and touch listeners call this
    // after opening the country panel.
    public void onZipCodeEditTextPressed() {
        zipcodeEditText.requestFocus();
        UITools.showKeyboard(this, zipcodeEditText);
    }

    private void disableAllControls() {
    }

    private void enableAllControls() {
    }
}
