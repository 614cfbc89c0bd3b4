/*
 * Collects a replacement payment card (number, expiration, security code and billing zipcode with
 * its country) and sends it to the server as the funding method of the user's wallet. onCreateView
 * wires every field listener, reads the collection flags from the system configuration and
 * requests the allowed card types, keeping the form hidden behind a loader until they arrive; that
 * success then fetches the wallet entry that onSubmit later copies names and address from. Each
 * field is checked when focus leaves it, while isAllDataFilled silently decides after every edit
 * whether the continue button is enabled. Continue calls validateAll on an AsyncValidationContext
 * whose only validator asks the server about the zipcode, and the context's completion runnable is
 * onSubmit. State shared across these steps lives in the fields plus the data instance: the
 * allowed card list, the saved card, the wallet entry and the selected zipcode country.
 */
package us.mitavik.android.ui.screens.tabs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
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
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.RegistrationSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.PutWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions.GetRegistrationPaymentOptionsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate.PutRegistrationValidateConversation;
import us.mitavik.api.rest.data.Country;
import us.mitavik.api.rest.data.CreditCardRecord;
import us.mitavik.api.rest.data.PaymentMethods;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.api.rest.data.WalletRecord;

/**
 * Declared as a receiver of both UserSession and RegistrationSession through the SessionReceiver
 * annotation.
 */
@SessionReceiver(sessions = {UserSession.class, RegistrationSession.class})
public class PaymentMethodTab extends BaseTab {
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
    private ScrollView mainScrollView = null;
    private LinearLayout bodyContainerLinearLayout = null;
    private LinearLayout countrySelectionLinearLayout = null;
    private LoadingView loadingView = null;
    // Rebuilt by updateControlVisibility whenever showZipcode is true; a button's position in this
    // list matches its position in the system configuration country list and the value kept in
    // data.selectedCountryButtonIndex.
    private ArrayList<TwoStateButton> countryButtons = new ArrayList<>();
    // Copy of a saved card made by fillFieldsIfCardGiven; null means no saved card, which turns
    // off the masked hints and makes onSubmit choose the card status from numberOfCards instead.
    private PaymentMethods.CardInfo card = null;
    // Read by onSubmit only when card is null: zero marks the new record Primary, any other value
    // marks it Secondary.
    private int numberOfCards = 0;
    // Starts true and is overwritten from the system configuration in onCreateView; when false,
    // zipcode checks pass and no zipcode goes into the record.
    private boolean showZipcode = true;
    // Gates the security-code length checks and whether the code is put into the record; nothing
    // in this class sets it to false.
    private boolean showCvv = true;
    private boolean showAddress = false;
    // Set as the negation of the configuration's hide-country flag; decides whether onSubmit puts
    // selectedCountryForZipCode into the record.
    private boolean showCountrySelection = false;
    // Built in onCreateView; its validateAll is what the continue button triggers, and its
    // completion runnable calls onSubmit.
    private AsyncValidationContext validationContext = null;
    // Runs zipcodeValidationRunnable and must be told the outcome through validationFinished,
    // either directly or from the server handler.
    private AsyncValidator zipcodeValidator = null;
    // Created in attachListeners; isAllDataFilled, validateCardNumber, validateSecurityCode and
    // onSubmit all call getCurrentType on it, so none of them may run before attachListeners.
    private CreditCardTypeTextWatcher typeWatcher = null;
    // Wallet replenishment amount truncated to whole units by getWalletLoadAmount; zero means it
    // was not loaded (or truncated to zero), and onSubmit then leaves the rebuild amount unset.
    private int walletRelaodAmount = 0;
    // The four validation icons are found in initializeFormValidationViews at the end of
    // onCreateView and are touched only from later callbacks.
    private ImageView zipCodeValidationImageView;
    private ImageView cvvNumberValidationImageView;
    private ImageView cardNumberValidationImageView;
    private ImageView expiryDateValidationImageView;
    // Last entry of the ordered payment-method list that carries a wallet, stored by
    // fetchAndSetUserContactInformation; onSubmit sends nothing to the server while it is null.
    private PaymentMethods.PaymentMethodsSortedList walletPaymentMethod = null;
    // Two-letter billing country sent with the zipcode; set by the radio group, and it decides the
    // keyboard: CA gives plain text input, US and MX give numeric input.
    private String  selectedCountryForZipCode = "US";
    // Written by the server zipcode-check handler: true on a valid response, false on an invalid
    // one or on failure.
    private boolean isZipcodeValid = false;

    // Replaced by a fresh instance in every onCreateView, so the allowed card list, payment
    // methods and country choice restart from their defaults whenever the view is recreated;
    // updateControlVisibility does nothing while it is null.
    private CreditCardSettingsActivityInstanceState data = null;
    private Tracker mTracker;

    // Per-view state: the payment methods from the server, the chosen country button (-1 until
    // updateControlVisibility picks one) and the lower-case card type names that may be entered.
    public static class CreditCardSettingsActivityInstanceState extends BaseActivity.InstanceState
    {
        public PaymentMethods paymentMethods = null;
        private int selectedCountryButtonIndex = -1;
        /**
         * Defaults used until the payment-options request succeeds; every lookup uses contains
         * with lower-case names, which is why the success handler lower-cases the server's types.
         */
        private ArrayList<String> allowedCreditCards = new ArrayList<String>(){{
            add("visa");
            add("mastercard");
            add("discover");
            add("amex");
        }};
    }

    // Builds the form and starts loading. Order matters: views are found first, attachListeners
    // then dereferences them and creates typeWatcher, the configuration flags are read before the
    // validation runnable can use them, and the request for allowed card types is sent with the
    // body hidden so no card can be typed against the defaults until the response decides what is
    // shown.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup containerView = (ViewGroup) inflater.inflate(R.layout.tab_payment_method, container, false);
        data = new CreditCardSettingsActivityInstanceState();
        // Records a screen view on the application's default analytics tracker each time the view
        // is created.
        mTracker = ((BaseApplication) getActivity().getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Pan mode moves the window instead of resizing it when the soft keyboard opens, keeping
        // the focused field on screen without reflowing the scroll view.
        getTabContainer().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        bodyContainerLinearLayout = (LinearLayout) containerView.findViewById(R.id.settings_credit_card_body_container_linearlayout);
        countrySelectionLinearLayout = (LinearLayout) containerView.findViewById(R.id.select_country_linearlayout);

        loadingAreaRelativeLayout = (RelativeLayout) containerView.findViewById(R.id.settings_credit_card_loading_area_relativelayout);
        mainScrollView = (ScrollView) containerView.findViewById(R.id.main_scroll_view);
        loadingView = (LoadingView) containerView.findViewById(R.id.settings_credit_card_loadingview);
        cardNumberEditText = (EditText) containerView.findViewById(R.id.settings_credit_card_credit_card_number_edittext);
        securityCodeEditText = (EditText) containerView.findViewById(R.id.settings_credit_card_credit_card_ccv);
        zipcodeEditText = (CustomEditText) containerView.findViewById(R.id.settings_credit_card_zipcode);
        continueButton = (Button) containerView.findViewById(R.id.settings_credit_card_continue_button);
        expirationView = (CreditCardExpirationView) containerView.findViewById(R.id.settings_credit_card_credit_card_expiration_view);

        // Each error view is tied to the field it reports on and created with the hosting activity
        // as its context.
        cardNumberErrorView = new ValidationErrorView(getTabContainer(), cardNumberEditText);
        securityCodeErrorView = new ValidationErrorView(getTabContainer(), securityCodeEditText);
        zipcodeErrorView = new ValidationErrorView(getTabContainer(), zipcodeEditText);
        expirationDateErrorView = new ValidationErrorView(getTabContainer(), expirationView);


        visaImageView = (ImageView) containerView.findViewById(R.id.settings_credit_card_visa_imageview);
        mastercardImageView = (ImageView) containerView.findViewById(R.id.settings_credit_card_mastercard_imageview);
        amexImageView = (ImageView) containerView.findViewById(R.id.settings_credit_card_amex_imageview);
        discoverImageView = (ImageView)containerView.findViewById(R.id.settings_credit_card_discover_imageview);
        jcbImageView = (ImageView) containerView.findViewById(R.id.settings_credit_card_jcb_imageview);

        // Held in final locals so the zipcode click and touch listeners below can set the radio
        // that matches the current country.
        final RadioGroup countrySelectionRadioGroup = (RadioGroup) containerView.findViewById(R.id.countryselection_radiogroup);
        final RadioButton usRadioButton = (RadioButton) containerView.findViewById(R.id.radio_us);
        final RadioButton caRadioButton = (RadioButton) containerView.findViewById(R.id.radio_ca);
        final RadioButton mxRadioButton = (RadioButton) containerView.findViewById(R.id.radio_mx);

        // Must run after the views above are assigned, since it registers listeners on them and
        // creates typeWatcher, which the validators need.
        attachListeners();

        // Tapping the zipcode field opens the country bar, syncs the radio and input type with
        // selectedCountryForZipCode, then focuses the field with the keyboard; the touch listener
        // below repeats the same steps.
        zipcodeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show(countrySelectionLinearLayout);

                    // Checking a radio also fires the radio group listener set further down, which
                    // stores the same country and input type again, so the two stay in agreement.
                    if(selectedCountryForZipCode.equalsIgnoreCase("CA"))
                    {
                        zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        caRadioButton.setChecked(true);
                    }
                    else
                    if(selectedCountryForZipCode.equalsIgnoreCase("US"))
                    {
                        usRadioButton.setChecked(true);
                        zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    else
                    if(selectedCountryForZipCode.equalsIgnoreCase("MX"))
                    {
                        mxRadioButton.setChecked(true);
                        zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    onZipCodeEditTextPressed();
                }
        });

        // Returns false so the touch still reaches the field's own handling (focus, cursor,
        // click); it runs for every touch event, so the steps repeat during one gesture.
        zipcodeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                show(countrySelectionLinearLayout);

                if(selectedCountryForZipCode.equalsIgnoreCase("CA"))
                {
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    caRadioButton.setChecked(true);
                }
                else
                if(selectedCountryForZipCode.equalsIgnoreCase("US"))
                {
                    usRadioButton.setChecked(true);
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else
                if(selectedCountryForZipCode.equalsIgnoreCase("MX"))
                {
                    mxRadioButton.setChecked(true);
                    zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                onZipCodeEditTextPressed();
                return false;
            }
        });

        // Pressing back while the keyboard is up on the zipcode field closes the country bar along
        // with the keyboard.
        zipcodeEditText.setOnEditTextImeBackListener(new EditTextBackListener() {
            @Override
            public void onImeBack(CustomEditText ctrl, String text) {
                hide(countrySelectionLinearLayout);
            }
        });


        // The Done action closes the country bar and the keyboard; returning true consumes the
        // action so the default Done handling does not also run.
        zipcodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    hide(countrySelectionLinearLayout);
                    UITools.hideKeyboard(getTabContainer());
                    return true;
                }
                return false;
            }
        });

        // Next on the card number hides the keyboard before moving focus to the expiration view,
        // and consumes the action.
        cardNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    UITools.hideKeyboard(getTabContainer());
                    expirationView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Next on the security code scrolls to the bottom so the zipcode and country bar are
        // visible, then focuses the zipcode and opens the bar; the action is consumed.
        securityCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    zipcodeEditText.requestFocus();
                    show(countrySelectionLinearLayout);
                    return true;
                }
                return false;
            }
        });

        // Sets the starting keyboard; with the initial value "US" this takes the numeric branch.
        if(selectedCountryForZipCode.equalsIgnoreCase("CA"))
        {
            zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else
        {
            zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // The only place the country changes: each radio id maps to its code and keyboard type;
        // any other id leaves both unchanged.
        countrySelectionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId)
                {
                    case R.id.radio_us:
                        selectedCountryForZipCode = "US";
                        zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case R.id.radio_mx:
                        selectedCountryForZipCode = "MX";
                        zipcodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case R.id.radio_ca:
                        selectedCountryForZipCode = "CA";
                        zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                }
            }
        });

        // If the settings or the configuration are missing, the field defaults stay: zipcode
        // shown, address not collected, country not sent.
        AppSettings appSettings = getTabContainer().getAppSettings();
        if(appSettings != null)
        {
            SystemConfiguration systemConfiguration = appSettings.getSystemConfiguration();
            if(systemConfiguration != null)
            {
                showZipcode = systemConfiguration.getCollectZipcodeOnCreditCard();
                showAddress = systemConfiguration.getCollectAddressOnCreditCard();
                showCountrySelection = !systemConfiguration.getHideCountrySelection();
            }
        }

        // Run by zipcodeValidator. It closes the country bar, reports success at once when no
        // zipcode is collected, shows the empty error when the field is blank, and otherwise asks
        // the server to validate the country and zipcode pair, whose handler finishes the
        // validator.
        final Runnable zipcodeValidationRunnable = new Runnable() {
            @Override
            public void run() {
                // On success the server's valid flag decides the result: valid hides the error and
                // shows the check icon, and both other branches report failure and show the
                // server's errorBillingZipCode text with the cross icon.
                AndroidRestHandler<PutRegistrationValidateConversation> handler = new AndroidRestHandler<PutRegistrationValidateConversation>() {
                    @Override
                    public void onSuccess() {
                        if (getConversation().getOutput().valid) {
                            zipcodeValidator.validationFinished(true);
                            isZipcodeValid = true;
                            zipcodeErrorView.hideError();
                            updateFieldValidationStatus(zipCodeValidationImageView,true);
                        } else if (zipcodeValidator.isCourteousValidate()) {
                            zipcodeValidator.validationFinished(false);
                            isZipcodeValid = false;
                            zipcodeErrorView.showError(getConversation().getOutput().errorBillingZipCode);
                            updateFieldValidationStatus(zipCodeValidationImageView,false);
                        } else {
                            isZipcodeValid = false;
                            zipcodeValidator.validationFinished(false);
                            zipcodeErrorView.showError(getConversation().getOutput().errorBillingZipCode);
                            updateFieldValidationStatus(zipCodeValidationImageView,false);
                        }

                        // The reply can arrive after further edits, so the button state is
                        // recomputed from the current fields rather than from this result.
                        if(isAllDataFilled())
                        {
                            continueButton.setEnabled(true);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                        }
                        else
                        {
                            continueButton.setEnabled(false);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                        }
                    }

                    // The base failure handling runs only during a full validation started by the
                    // continue button, so a failed check at any other time stays silent; either
                    // way the validator is finished with false.
                    @Override
                    public void onFailure() {
                        if (validationContext.isValidatingAll()) {
                            super.onFailure();
                        }

                        isZipcodeValid = false;
                        zipcodeValidator.validationFinished(false);
                        if(isAllDataFilled())
                        {
                            continueButton.setEnabled(true);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                        }
                        else
                        {
                            continueButton.setEnabled(false);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                        }
                    }
                };
                hide(countrySelectionLinearLayout);
                // No zipcode is collected, so the validator passes without a server call.
                if (!showZipcode) {
                    zipcodeValidator.validationFinished(true);
                } else {
                    // Only emptiness is checked locally; format and existence of the zipcode are
                    // left to the server.
                    if(validateZipcode(false)) {
                        PutRegistrationValidateConversation validateZipCode = new PutRegistrationValidateConversation();
                        validateZipCode.getInput().billingZipCode = new PutRegistrationValidateConversation.ValidateInputZipCode();
                        validateZipCode.getInput().billingZipCode.country = selectedCountryForZipCode;
                        validateZipCode.getInput().billingZipCode.zipCode = zipcodeEditText.getText().toString();

                        // NeverShow keeps the loading overlay hidden for this check.
                        apiCall(validateZipCode, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
                    }
                    else {
                        updateFieldValidationStatus(zipCodeValidationImageView,false);
                        if (isAllDataFilled()) {
                            continueButton.setEnabled(true);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                        } else {
                            continueButton.setEnabled(false);
                            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                        }
                    }
                }
            }
        };

        // The runnable passed here is where onSubmit is reached; the continue button starts it
        // through validateAll.
        validationContext = new AsyncValidationContext(getTabContainer(), new Runnable() {
            @Override
            public void run() {
                onSubmit();
            }
        });
        // The zipcode validator is the only one registered; the assignment inside the call also
        // fills the field used by the runnable and handlers above.
        validationContext.addValidator(zipcodeValidator = new AsyncValidator(zipcodeEditText, zipcodeValidationRunnable));

        // get data from server
        show(loadingAreaRelativeLayout);
        hide(bodyContainerLinearLayout);
        loadingView.show();

        // Replaces the default card list with the server's types, strips jcb and lower-cases the
        // rest, then reveals the form, refreshes the brand icons and chains the wallet fetch.
        // Example: ["Visa","JCB","MasterCard"] gives "visa" at 0, removes "JCB" and steps back,
        // then lower-cases "MasterCard" that moved to 1, ending as ["visa","mastercard"].
        AndroidRestHandler<GetRegistrationPaymentOptionsConversation> handler = new AndroidRestHandler<GetRegistrationPaymentOptionsConversation>() {
            @Override
            public void onSuccess() {
                data.allowedCreditCards.clear();
                data.allowedCreditCards.addAll(Arrays.asList((getConversation().getPaymentOptions().getCreditCardTypes())));

                // drop JCB and normalize the remaining card types to lower case
                for(int i = 0 ; i < data.allowedCreditCards.size() ; i++) {
                    if(data.allowedCreditCards.get(i).toLowerCase().equalsIgnoreCase("jcb"))
                    {
                        data.allowedCreditCards.remove(i);
                        // Removal shifts the next element into slot i, so stepping back makes the
                        // loop examine it instead of skipping it.
                        i--;
                    }
                    else
                    {
                        data.allowedCreditCards.set(i, data.allowedCreditCards.get(i).toLowerCase());
                    }
                }
                show(bodyContainerLinearLayout);
                hide(loadingAreaRelativeLayout);
                loadingView.hide();
                // Runs after the list is rebuilt so the brand icons follow the server's types
                // rather than the defaults.
                updateControlVisibility();
                // Chained here, so walletPaymentMethod can only be set after the payment options
                // succeeded.
                fetchAndSetUserContactInformation();
            }
            @Override
            public void onFailure() {
                loadingView.showError();
            }
        };
        apiCall(new GetRegistrationPaymentOptionsConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
        // Runs after the listeners are attached; the icons are only used from callbacks that fire
        // later.
        initializeFormValidationViews(containerView);
        initializeCCVUI(containerView);
        return containerView;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();
        updateControlVisibility();

        if(isAllDataFilled())
        {
            continueButton.setEnabled(true);
            continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
        }
        else
        {
            continueButton.setEnabled(false);
            continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
        }
        hide(countrySelectionLinearLayout);
        getWalletLoadAmount();
    }

    // Requests the ordered payment methods and keeps the last entry that has a wallet; its
    // replenishment amount becomes walletRelaodAmount. With no wallet entry, or on an empty or
    // missing list, the previous value stays.
    private void getWalletLoadAmount()
    {
        AndroidRestHandler handler = new AndroidRestHandler<GetPaymentMethodsConversation>() {
            @Override
            public void onSuccess() {
                if(getConversation().getPaymentMethodsSorted() != null && getConversation().getPaymentMethodsSorted().size() > 0) {
                    PaymentMethods.PaymentMethodsSortedList walletDetails = null;
                    for (int index = 0; index < getConversation().getPaymentMethodsSorted().size(); index++) {
                        if (getConversation().getPaymentMethodsSorted().get(index).getWallet() != null) {
                            walletDetails = getConversation().getPaymentMethodsSorted().get(index);
                        }
                    }

                    if(walletDetails != null)
                    {
                        // The cast truncates toward zero, so 25.75 becomes 25 and any amount below
                        // 1 becomes 0, which onSubmit treats as not set.
                        walletRelaodAmount = (int)walletDetails.getWallet().getReplenishmentAmount();
                        Log.d("Wallet Reload Amount: ", "" + walletRelaodAmount);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        };
        GetPaymentMethodsConversation orderedList = new GetPaymentMethodsConversation();
        orderedList.setOrderedList(true);
        // AlwaysShow shows the loading overlay during this request.
        apiCall(orderedList, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    //----------------------------------------------------------------------------------------------
    private void getPaymentMethodCreditCardDetails() {
        AndroidRestHandler handler = new AndroidRestHandler<GetPaymentMethodsConversation>() {
            @Override
            public void onSuccess() {
                data.paymentMethods = getConversation().getPaymentMethods();
                PaymentMethods.CardInfo[] cardsList = data.paymentMethods.getCards();
                if(cardsList.length > 0) {
                    fillFieldsIfCardGiven(cardsList[0]);
                }
                loadingView.hide();
            }
            @Override
            public void onFailure() {
                loadingView.showError();
                super.onFailure();
            }
        };
        loadingView.show();
        apiCall(new GetPaymentMethodsConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    // Copies expiry, last four digits and brand from the given card into card, but marks the copy
    // Primary whatever the source status is, so onSubmit then marks the new record Primary. It
    // then shows the continue button and the masked saved-card hints.
    private void fillFieldsIfCardGiven(PaymentMethods.CardInfo card_)
    {
        card = new PaymentMethods.CardInfo();
        card.setExpiryMonth(card_.getExpiryMonth());
        card.setCardStatus(PaymentMethods.CardInfo.CardStatus.Primary);
        card.setExpiryYear(card_.getExpiryYear());
        card.setLast4Digits(card_.getLast4Digits());
        card.setCardBrand(card_.getCardBrand());

        show(continueButton);
        if(card != null)
            showCardHints(true);
    }

    //----------------------------------------------------------------------------------------------
    private void initializeFormValidationViews(View parent)
    {
        cardNumberValidationImageView = (ImageView)parent.findViewById(R.id.validation_icon_card_number);
        cardNumberValidationImageView.setVisibility(View.GONE);

        expiryDateValidationImageView = (ImageView)parent.findViewById(R.id.validation_icon_expiration_date);
        expiryDateValidationImageView.setVisibility(View.GONE);

        cvvNumberValidationImageView = (ImageView)parent.findViewById(R.id.validation_icon_ccv);
        cvvNumberValidationImageView.setVisibility(View.GONE);

        zipCodeValidationImageView = (ImageView)parent.findViewById(R.id.validation_icon_zipcode);
        zipCodeValidationImageView.setVisibility(View.GONE);
    }

    //----------------------------------------------------------------------------------------------
    private void updateControlVisibility()
    {
        if (data == null) {
            return;
        }

        if(showZipcode)
        {
            countryButtons.clear();

            SystemConfiguration systemConfiguration = getTabContainer().getAppSettings().getSystemConfiguration();

            // Only when no button was chosen yet. Example: countries with ids 5 and 7 and default
            // id 7 give index 1; if no id matches, index stays 0.
            if(data.selectedCountryButtonIndex < 0)
            {
                data.selectedCountryButtonIndex = 0;

                // preselect the system default country
                int index = -1;
                for (Country country : systemConfiguration.getCountries())
                {
                    index++;
                    if(country.getId() == systemConfiguration.getSystemDefaultCountryId())
                    {
                        data.selectedCountryButtonIndex = index;
                        break;
                    }
                }
            }

            // At most three buttons are made: the loop stops when index reaches 3, so countries 0,
            // 1 and 2 get buttons.
            int maxCountryButtons = 3;
            int index = -1;

            for(Country country : systemConfiguration.getCountries())
            {
                index++;
                if(index == maxCountryButtons)
                    break;

                final TwoStateButton button = new TwoStateButton(getTabContainer());
                countryButtons.add(button);

                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 0);
                button.setLayoutParams(params);

                button.setText(country.getAbbr());
                // Touching a button checks it, unchecks every other one and stores its index;
                // returning true consumes the touch so the button's own toggle does not run.
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        int index = -1;
                        for(TwoStateButton b : countryButtons)
                        {
                            index ++;
                            if(b != view)
                            {
                                b.setChecked(false);
                            }
                            else
                            {
                                data.selectedCountryButtonIndex = index;
                                b.setChecked(true);
                            }
                        }

                        return true;
                    }
                });

                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    }
                });
                // Restores the checked state from the stored index, so a rebuild keeps the earlier
                // choice.
                button.setChecked(index == data.selectedCountryButtonIndex);
            }


            // With one country that country is forced as the choice; the loop has made exactly one
            // button, so get(0) exists.
            if(systemConfiguration.getCountries().size() == 1)
            {
                data.selectedCountryButtonIndex = 0;
                countryButtons.get(0).setChecked(true);
            }
        }

        // Each brand icon follows the allowed list; jcb is absent from the defaults and stripped
        // from the server list, so the jcb icon is hidden here.
        if(data.allowedCreditCards.contains("visa"))
            show(visaImageView);
        else
            hide(visaImageView);
        if(data.allowedCreditCards.contains("mastercard"))
            show(mastercardImageView);
        else
            hide(mastercardImageView);
        if(data.allowedCreditCards.contains("jcb"))
            show(jcbImageView);
        else
            hide(jcbImageView);
        if(data.allowedCreditCards.contains("discover"))
            show(discoverImageView);
        else
            hide(discoverImageView);
        // Either name for this brand shows the icon, matching the check in the validators.
        if(data.allowedCreditCards.contains("amex") || data.allowedCreditCards.contains("americanexpress"))
            show(amexImageView);
        else
            hide(amexImageView);
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard so it does not stay open over the next screen.
        UITools.hideKeyboard(getTabContainer());
    }

    //----------------------------------------------------------------------------------------------
    private String getSelectedCountryCode()
    {
        return getTabContainer().getAppSettings().getSystemConfiguration().getCountries().get(data.selectedCountryButtonIndex).getAbbr();
    }




    //----------------------------------------------------------------------------------------------
    private boolean isAllDataFilled() {
        if(cardNumberEditText.length() == 0)
        {
            return false;
        }

        // Stripping non-digits removes the separators the format watcher inserts, so lengths count
        // digits only.
        String cardNumber = cardNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        if(cardNumber.equals("0000000000000000"))
        {
            return false;
        }

        int numberLength = cardNumber.length();
        CreditCardTypeTextWatcher.CreditCardTypes type = typeWatcher.getCurrentType();
        // The jcb entries are stripped from the allowed list in onCreateView, so a number typed as
        // Jcb fails at this allowed check.
        if (type == CreditCardTypeTextWatcher.CreditCardTypes.Jcb) {
            if (data.allowedCreditCards.contains("jcb")) {
                if (numberLength > 16 || numberLength < 14) {
                    return false;
                }
            } else {
                return false;
            }
        } else if (type == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {
            if (data.allowedCreditCards.contains("amex") || data.allowedCreditCards.contains("americanexpress")) {
                if (numberLength != 15) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // Every type other than Jcb and AmericanExpress lands here, including Empty; a type
            // with no brand check here only needs 16 digits.
            if (type == CreditCardTypeTextWatcher.CreditCardTypes.Discover && !data.allowedCreditCards.contains("discover")) {
                return false;
            }
            if (type == CreditCardTypeTextWatcher.CreditCardTypes.Visa && !data.allowedCreditCards.contains("visa")) {
                return false;
            }
            if (type == CreditCardTypeTextWatcher.CreditCardTypes.MasterCard && !data.allowedCreditCards.contains("mastercard")) {
                return false;
            }
            if (numberLength != 16) {
                return false;
            }
        }

        // The number must pass the checksum in CreditCardTools.cardMod10Check before the date is
        // looked at.
        if(!CreditCardTools.cardMod10Check(cardNumber))
        {
            return false;
        }

        // A negative month or year means nothing is selected in the expiration view.
        if (expirationView.getSelectedMonth() >= 0 && expirationView.getSelectedYear() >= 0) {
            if (CreditCardTools.checkValidCardExpireDate(expirationView.getSelectedMonth(), expirationView.getSelectedYear())) {
                // An empty security code fails even when showCvv is false; the length rule below
                // applies only when it is true.
                if(securityCodeEditText.length() == 0)
                {
                    return false;
                }
                if(showCvv)
                {
                    if(typeWatcher.getCurrentType() == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {
                        if(securityCodeEditText.length() != 4)
                        {
                            return false;
                        }
                    }
                    else
                    {
                        if(securityCodeEditText.length() != 3)
                        {
                            return false;
                        }
                    }
                }
                if(showZipcode && zipcodeEditText.length() == 0) {
                    return false;
                }

                return true;
            } else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    //----------------------------------------------------------------------------------------------
    private TextWatcher hintWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            handleCardHints();


            if(isAllDataFilled())
            {
                continueButton.setEnabled(true);
                continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
            }
            else
            {
                continueButton.setEnabled(false);
                continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
            }

        }
    };

    //----------------------------------------------------------------------------------------------
    private boolean validateZipcode(boolean emptyMeansOk)
    {
        if(!showZipcode)
        {
            return true;
        }

        if(emptyMeansOk && zipcodeEditText.length() == 0)
        {
            return true;
        }

        if(zipcodeEditText.length() == 0)
        {
            zipcodeErrorView.showError(getString(R.string.settings_credit_card_validation_zipcode_empty_error));
            return false;
        }
        else
        {
            return true;
        }
    }

    //----------------------------------------------------------------------------------------------
    private void handleCardHints()
    {
        if(allFieldsEmpty())
        {
            showCardHints(true);
        }
        else
        {
            showCardHints(false);
        }
    }

    // Turns every brand icon off, then lights the one for the type. With type Empty and a saved
    // card, the type is taken from the saved brand instead, so an empty form shows the saved
    // card's brand. Example: saved brand "MasterCard" with an empty number lights only the
    // mastercard icon; with no saved card, Empty lights all five.
    private void updateCardImagesOnTypeChange(CreditCardTypeTextWatcher.CreditCardTypes cardType)
    {
        visaImageView.setImageResource(R.drawable.creditcard_visa_off);
        mastercardImageView.setImageResource(R.drawable.creditcard_mastercard_off);
        amexImageView.setImageResource(R.drawable.creditcard_amex_off);
        discoverImageView.setImageResource(R.drawable.creditcard_discover_off);
        jcbImageView.setImageResource(R.drawable.creditcard_jcb_off);

        if(cardType == CreditCardTypeTextWatcher.CreditCardTypes.Empty && card != null) {
            if (card.getCardBrand().equalsIgnoreCase("visa")) {
                cardType = CreditCardTypeTextWatcher.CreditCardTypes.Visa;
            } else if (card.getCardBrand().equalsIgnoreCase("mastercard")) {
                cardType = CreditCardTypeTextWatcher.CreditCardTypes.MasterCard;
            } else if (card.getCardBrand().equalsIgnoreCase("amex") || card.getCardBrand().equalsIgnoreCase("americanexpress")) {
                cardType = CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress;

                // For a saved card of this brand, a code of one to three characters already typed
                // is checked again, updating its error and icon.
                if(!securityCodeEditText.getText().toString().equalsIgnoreCase("") && securityCodeEditText.getText().toString().length() < 4) {
                    if (validateSecurityCode(false)) {
                        securityCodeErrorView.hideError();
                        updateFieldValidationStatus(cvvNumberValidationImageView, true);
                    } else {
                        updateFieldValidationStatus(cvvNumberValidationImageView, false);
                    }
                }
            } else if (card.getCardBrand().equalsIgnoreCase("jcb")) {
                cardType = CreditCardTypeTextWatcher.CreditCardTypes.Jcb;
            } else if (card.getCardBrand().equalsIgnoreCase("discover")) {
                cardType = CreditCardTypeTextWatcher.CreditCardTypes.Discover;
            }
        }

        switch (cardType) {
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
        }
    }
    //----------------------------------------------------------------------------------------------
    private void showCardHints(boolean show)
    {
        if(card == null)
            return;

        if(show)
        {
            // The month string comes from the expiration view's own formatting of the saved month,
            // followed by the saved year.
            expirationView.setMonthHint(expirationView.getMonthString(card.getExpiryMonth()) + " / " + card.getExpiryYear());
            zipcodeEditText.setHint("XXXXX");

            if(card.getCardBrand().equalsIgnoreCase("amex") || card.getCardBrand().equalsIgnoreCase("americanexpress")) {
                // Masks in 4-6-5 groups with the last five shown as X plus the saved digits, e.g.
                // last four "1234" gives "XXXX-XXXXXX-X1234", and asks for a four-digit code.
                cardNumberEditText.setHint("XXXX-XXXXXX-X" + card.getLast4Digits());
                securityCodeEditText.setHint("XXXX");
            }
            else
            {
                // Masks in four groups of four, e.g. last four "1234" gives "XXXX-XXXX-XXXX-1234",
                // and asks for a three-digit code.
                cardNumberEditText.setHint("XXXX-XXXX-XXXX-" + card.getLast4Digits());
                securityCodeEditText.setHint("XXX");
            }

            updateCardImagesOnTypeChange(CreditCardTypeTextWatcher.CreditCardTypes.Empty);
        }
        else
        {
            if(expirationView.getSelectedMonth() < 0)
                expirationView.setMonthHint("mm/yyyy");
            if(zipcodeEditText.getText().toString().length() <= 0)
                zipcodeEditText.setHint(getString(R.string.zipcode_hint));
            if(cardNumberEditText.getText().toString().length() <= 0)
                cardNumberEditText.setHint(getString(R.string.card_number_hint));
            if(securityCodeEditText.getText().toString().length() <= 0)
                securityCodeEditText.setHint(getString(R.string.cvv_number_hint));
        }
    }
    //----------------------------------------------------------------------------------------------
    private boolean allFieldsEmpty()
    {
        if(expirationView.getSelectedYear() < 0 &&
                expirationView.getSelectedMonth() < 0 &&
                cardNumberEditText.length() == 0 &&
                securityCodeEditText.length() == 0 &&
                zipcodeEditText.length() == 0)
            return true;
        return false;
    }

    //----------------------------------------------------------------------------------------------
    private void attachListeners()
    {
        cardNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (validateCardNumber(false)) {
                        cardNumberErrorView.hideError();
                        updateFieldValidationStatus(cardNumberValidationImageView,true);
                    } else {
                        updateFieldValidationStatus(cardNumberValidationImageView,false);
                    }

                    if(isAllDataFilled())
                    {
                        continueButton.setEnabled(true);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                    }
                    else
                    {
                        continueButton.setEnabled(false);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                    }
                }
                else
                {

                    hide(countrySelectionLinearLayout);
                }
            }
        });
        securityCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b)
                {
                    if(validateSecurityCode(false))
                    {
                        securityCodeErrorView.hideError();
                        updateFieldValidationStatus(cvvNumberValidationImageView,true);
                    }
                    else
                    {
                        updateFieldValidationStatus(cvvNumberValidationImageView,false);
                    }

                    if(isAllDataFilled())
                    {
                        continueButton.setEnabled(true);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                    }
                    else
                    {
                        continueButton.setEnabled(false);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                    }
                }
                else
                {

                    hide(countrySelectionLinearLayout);
                }
            }
        });
        zipcodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b) {
                    if(validateZipcode(false))
                    {
                        zipcodeErrorView.hideError();
                        updateFieldValidationStatus(zipCodeValidationImageView,true);
                    }
                    else
                    {
                        updateFieldValidationStatus(zipCodeValidationImageView,false);
                    }
                    if(isAllDataFilled())
                    {
                        continueButton.setEnabled(true);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                    }
                    else
                    {
                        continueButton.setEnabled(false);
                        continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                    }
                }
                else
                {
                    show(countrySelectionLinearLayout);
                }
            }
        });

        // A confirmed expiration validates the date, refreshes the hints and recomputes the
        // button; a cancel only revalidates and refreshes the hints, leaving the button as it was.
        expirationView.setOnSelectionUpdatedListener(new CreditCardExpirationView.OnSelectionUpdatedListener() {
            @Override
            public void onUpdated(CreditCardExpirationView view) {
                if (validateExpirationDate(false)) {
                    expirationDateErrorView.hideError();
                    updateFieldValidationStatus(expiryDateValidationImageView, true);
                } else {
                    updateFieldValidationStatus(expiryDateValidationImageView, false);
                }
                handleCardHints();

                if(isAllDataFilled())
                {
                    continueButton.setEnabled(true);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                }
                else
                {
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                }
            }

            @Override
            public void onCanceled(CreditCardExpirationView view) {
                if (validateExpirationDate(false)) {
                    expirationDateErrorView.hideError();
                    updateFieldValidationStatus(expiryDateValidationImageView, true);
                } else {
                    updateFieldValidationStatus(expiryDateValidationImageView, false);
                }
                handleCardHints();
            }
        });

        zipcodeEditText.addTextChangedListener(hintWatcher);
        securityCodeEditText.addTextChangedListener(hintWatcher);
        cardNumberEditText.addTextChangedListener(hintWatcher);


        // Sends a click event, forces queued analytics hits out with dispatchLocalHits and records
        // another screen view, then closes the keyboard and starts full validation, which ends in
        // onSubmit.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Credit card settings continue button clicked")
                        .build());
                GoogleAnalytics.getInstance(getTabContainer()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                UITools.hideKeyboard(getTabContainer());
                validationContext.validateAll();
            }
        });

        // The type watcher is registered after the format watcher and reports type changes to
        // updateCardImagesOnTypeChange.
        cardNumberEditText.addTextChangedListener(new CreditCardFormatTextWatcher());
        typeWatcher = new CreditCardTypeTextWatcher();
        typeWatcher.setListener(new CreditCardTypeTextWatcher.TypeChangedListener() {
            @Override
            public void onChanged(CreditCardTypeTextWatcher.CreditCardTypes cardType) {
                updateCardImagesOnTypeChange(cardType);
            }
        });
        cardNumberEditText.addTextChangedListener(typeWatcher);
    }

    //----------------------------------------------------------------------------------------------
    private boolean validateExpirationDate(boolean emptyMeansOk)
    {
        if(emptyMeansOk && (expirationView.getSelectedMonth() < 0 || expirationView.getSelectedYear() < 0))
        {
            return true;
        }

        if(expirationView.getSelectedMonth() < 0 || expirationView.getSelectedYear() < 0)
        {
            expirationDateErrorView.showError(getString(R.string.settings_credit_card_validation_expiration_date_empty_error));
            return false;
        }
        else
        {
            if(CreditCardTools.checkValidCardExpireDate(expirationView.getSelectedMonth(), expirationView.getSelectedYear()))
            {
                return true;
            }
            else
            {
                expirationDateErrorView.showError(getString(R.string.settings_credit_card_validation_credit_card_expired_error));
                return false;
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    private boolean validateSecurityCode(boolean emptyMeansOk)
    {
        if(!showCvv)
        {
            return true;
        }

        if(emptyMeansOk && securityCodeEditText.length() == 0)
        {
            return true;
        }

        if(securityCodeEditText.length() == 0)
        {
            securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_security_code_empty_error));
            return false;
        }
        else
        {
            if(typeWatcher.getCurrentType() == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {
                if(securityCodeEditText.length() != 4)
                {
                    securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_amex_security_code_length_error));
                    return false;
                }
            }
            else
            {
                if(securityCodeEditText.length() != 3)
                {
                    securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_generic_card_security_code_length_error));
                    return false;
                }
            }

            return true;
        }
    }

    //----------------------------------------------------------------------------------------------
    private boolean validateCardNumber(boolean emptyMeansOk)
    {
        if(emptyMeansOk && cardNumberEditText.length() == 0)
        {
            return true;
        }

        if(cardNumberEditText.length() == 0)
        {
            if(card != null)
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_credit_card_empty_error));
            else
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_credit_card_empty_error));
            return false;
        }

        // Sixteen zeros are rejected before any length or brand rule.
        String cardNumber = cardNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        if(cardNumber.equals("0000000000000000")) {
            cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_invalid_credit_card_number));
            return false;
        }

        int number_length = cardNumber.length();
        CreditCardTypeTextWatcher.CreditCardTypes type = typeWatcher.getCurrentType();
        if (type == CreditCardTypeTextWatcher.CreditCardTypes.Jcb)
        {
            if (data.allowedCreditCards.contains("jcb")) {
                if (number_length <= 16 && number_length >= 14) {

                } else {
                    cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_jcb_length_error));
                    return false;
                }
            } else {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
        } else if (type == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {
            if (data.allowedCreditCards.contains("amex") || data.allowedCreditCards.contains("americanexpress")) {
                if (number_length == 15) {

                } else {
                    cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_amex_length_error));
                    return false;
                }
            } else {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
        } else {
            if (type == CreditCardTypeTextWatcher.CreditCardTypes.Discover && !data.allowedCreditCards.contains("discover")) {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if (type == CreditCardTypeTextWatcher.CreditCardTypes.Visa && !data.allowedCreditCards.contains("visa")) {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if (type == CreditCardTypeTextWatcher.CreditCardTypes.MasterCard && !data.allowedCreditCards.contains("mastercard")) {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_card_unsupported_error));
                return false;
            }
            if (number_length == 16) {

            } else {
                cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_generic_card_length_error));
                return false;
            }
        }


        if(CreditCardTools.cardMod10Check(cardNumber))
        {

        }
        else
        {
            cardNumberErrorView.showError(getString(R.string.settings_credit_card_validation_invalid_credit_card_error));
            return false;
        }

        // Only a typed code is rechecked, so an empty one gets no error from this path.
        if(securityCodeEditText.getText().toString().length() > 0) {
            if (validateSecurityCode(false)) {
                securityCodeErrorView.hideError();
                updateFieldValidationStatus(cvvNumberValidationImageView,true);
            } else {
                if (type == CreditCardTypeTextWatcher.CreditCardTypes.AmericanExpress) {
                    if (securityCodeEditText.length() != 4) {
                        securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_amex_security_code_length_error));
                        updateFieldValidationStatus(cvvNumberValidationImageView,false);
                    }
                } else {
                    if (securityCodeEditText.length() != 3) {
                        securityCodeErrorView.showError(getString(R.string.settings_credit_card_validation_generic_card_security_code_length_error));
                        updateFieldValidationStatus(cvvNumberValidationImageView,false);
                    }
                }
                updateFieldValidationStatus(cvvNumberValidationImageView,false);
            }
        }

        return true;
    }

    //----------------------------------------------------------------------------------------------
    private void onSubmit() {
        cardNumberErrorView.hideError();
        expirationDateErrorView.hideError();
        securityCodeErrorView.hideError();
        zipcodeErrorView.hideError();

        updateFieldValidationStatus(zipCodeValidationImageView, true);
        updateFieldValidationStatus(cvvNumberValidationImageView, true);
        updateFieldValidationStatus(cardNumberValidationImageView, true);
        updateFieldValidationStatus(expiryDateValidationImageView, true);

        // close temp tab and show our wallet screen
        AndroidRestHandler handler = new AndroidRestHandler<PutWalletConversation>() {
            @Override
            public void onSuccess() {
                WalletTab.isUserWalletCancelled = false;
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        };

        CreditCardRecord cardRecord = new CreditCardRecord();

        // The brand comes from the type watcher, not from the saved card; an Empty type maps to
        // null.
        cardRecord.setCardBrand(mapCardTypeToEnumString(typeWatcher.getCurrentType()));

        // Without a saved card the status depends on numberOfCards; with one it copies the saved
        // card's status.
        if (card == null) {
            if (numberOfCards == 0) {
                cardRecord.setCardStatus(CreditCardRecord.CardStatus.Primary);
            } else {
                cardRecord.setCardStatus(CreditCardRecord.CardStatus.Secondary);
            }
        } else if (card.getCardStatus() == PaymentMethods.CardInfo.CardStatus.Primary) {
            cardRecord.setCardStatus(CreditCardRecord.CardStatus.Primary);
        } else {
            cardRecord.setCardStatus(CreditCardRecord.CardStatus.Secondary);
        }

        // Digits only, and month and year are the expiration view's selected values written as
        // decimal strings.
        cardRecord.setCardNumber(cardNumberEditText.getText().toString().replaceAll("[^0-9]", ""));
        cardRecord.setExpiryMonth(expirationView.getSelectedMonth() + "");
        cardRecord.setExpiryYear(expirationView.getSelectedYear() + "");

        // Country, zipcode and security code are each sent only when their flag says they are
        // collected.
        if (showCountrySelection) {
            cardRecord.setCountry(selectedCountryForZipCode);
        }

        if (showZipcode) {
            cardRecord.setZipCode(zipcodeEditText.getText().toString());
        }

        if (showCvv) {
            cardRecord.setSecurityCode(securityCodeEditText.getText().toString());
        }

        // Validated again here because the fields can change between the button enabling and this
        // point; failing validators show their errors.
        if (validateFields()) {

            PutWalletConversation walletConversation = new PutWalletConversation();
            WalletRecord walletRecord = new WalletRecord();
            // The wallet PUT is sent only after fetchAndSetUserContactInformation has stored a
            // wallet entry. Without one, valid input only tells the user the wallet is closed.
            if (walletPaymentMethod != null) {
                // Name and address are copied from the stored wallet entry; state and country are
                // trimmed before sending.
                walletRecord.setFirstname(walletPaymentMethod.getWallet().getFirstname());
                walletRecord.setLastname(walletPaymentMethod.getWallet().getLastname());
                WalletRecord.WalletAddress walletAddress = new WalletRecord.WalletAddress();
                walletAddress.setAddressLine1( walletPaymentMethod.getWallet().getWalletAddress().getAddressLine1());
                walletAddress.setCity(walletPaymentMethod.getWallet().getWalletAddress().getCity());
                walletAddress.setState((walletPaymentMethod.getWallet().getWalletAddress().getState()).trim());
                walletAddress.setCountry(walletPaymentMethod.getWallet().getWalletAddress().getCountry().trim());
                walletAddress.setZipcode(walletPaymentMethod.getWallet().getWalletAddress().getZipcode());
                walletRecord.setWalletAddress(walletAddress);
                // Zero leaves the rebuild amount unset on the record.
                if(walletRelaodAmount != 0)
                walletRecord.setRebuildAmount(walletRelaodAmount);
                walletRecord.setFundingBillingMethod(cardRecord);

                walletConversation.setRecord(walletRecord);
                apiCall(walletConversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            } else {
                OKDialog.show(getTabContainer(), "no_wallet_dialog", getString(R.string.wallet_settings_wallet_amount_des_cancelled));
            }
        } else {
            OKDialog.show(getTabContainer(), "validation_failed_dialog", getString(R.string.settings_credit_card_validation_failed_dialog_text));
        }
    }


    // Maps the detected type to the name the record carries; note the AmericanExpress type maps to
    // "americanexpress", not "amex". Empty and any other type map to null.
    private String mapCardTypeToEnumString(CreditCardTypeTextWatcher.CreditCardTypes type) {
        switch (type) {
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
            default:
                return null;
        }
    }

    //----------------------------------------------------------------------------------------------
    private boolean validateFields()
    {
        return validateCardNumber(false) & validateExpirationDate(false) & validateSecurityCode(false) & validateZipcode(false);
    }

    /**
     * Update validation icon
     */
    private void updateFieldValidationStatus(ImageView imageView, boolean isValid){
        if (isValid) {
            imageView.setBackgroundResource(R.drawable.correct_check);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setBackgroundResource(R.drawable.incorrect_x);
            imageView.setVisibility(View.VISIBLE);
        }
    }
    //----------------------------------------------------------------------------------------------
    private void initializeCCVUI(View containerView)
    {
        CircularTextView cvvInfoCircle = (CircularTextView)containerView.findViewById(R.id.info_ccv);
        cvvInfoCircle.setText("?");
        cvvInfoCircle.setTextSize(16);
        cvvInfoCircle.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));
        cvvInfoCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_cvv_info);
                dialog.show();

                TextView noTxtView = (TextView)dialog.findViewById(R.id.dialog_masterpass_info_no);
                noTxtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////

    private void fetchAndSetUserContactInformation() {
        AndroidRestHandler handler = new AndroidRestHandler<GetPaymentMethodsConversation>() {
            @Override
            public void onSuccess() {
                if(getConversation().getPaymentMethodsSorted() != null) {
                    for (int index = 0; index < getConversation().getPaymentMethodsSorted().size(); index++) {
                        if (getConversation().getPaymentMethodsSorted().get(index).getWallet() != null) {
                            walletPaymentMethod = getConversation().getPaymentMethodsSorted().get(index);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingView.showError();
            }
        };
        GetPaymentMethodsConversation orderedList = new GetPaymentMethodsConversation();
        orderedList.setOrderedList(true);
        apiCall(orderedList, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
    }
//-------------------------------------------------------------------------------------------------
    public void onZipCodeEditTextPressed()
    {
        zipcodeEditText.requestFocus();
        UITools.showKeyboard(getTabContainer(), zipcodeEditText);
    }




}
