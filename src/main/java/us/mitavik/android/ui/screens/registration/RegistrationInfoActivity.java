/*
 * Drives the registration form that collects a mobile number, email address and password behind a
 * terms checkbox, copying those values to and from the registration session. Text watchers
 * reformat the phone number against server-supplied formats and enable Continue only while all
 * three fields are filled and the box is ticked. Continue runs the validation context over three
 * async validators (phone and email are checked by the server, the password by a regular
 * expression), and each success sets a flag that onValidationPassed requires before onPostSubmit
 * sends a registration record. A successful post arms a one-shot flag and starts login through
 * LoginFlow. Notifications and payment options are fetched alongside without blocking the form.
 */
package us.mitavik.android.ui.screens.registration;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.tools.AsyncValidationContext;
import us.mitavik.android.tools.AsyncValidator;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.controls.SelectStateSpinner;
import us.mitavik.android.ui.controls.ValidationErrorView;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.NotificationDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseRegistrationActivity;
import us.mitavik.android.ui.screens.general.NotificationImageActivity;
import us.mitavik.android.ui.screens.settings.AccountCongratulationsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.RegistrationSession;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.promo.GetPromotionCodeInfoConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.promos.PostPromotionCodeConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.notifications.GetNotificationsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.client.PostUserRegistrationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions.GetRegistrationPaymentOptionsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.validate.PutRegistrationValidateConversation;
import us.mitavik.api.rest.data.Notification;
import us.mitavik.api.rest.data.PromotionCode;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.api.rest.data.UserRegistrationRecord;
import us.mitavik.api.rest.data.Vehicle;

public class RegistrationInfoActivity extends BaseRegistrationActivity
{
    /**
     * Holds this activity, set in onCreate and handed to LoginFlow when registration succeeds so
     * the login helper can act on this screen.
     */
    private RegistrationInfoActivity mContext;
    private EditText  phoneEditText                = null;
    private TextView  mobileErrorMessageTextView   = null;
    private EditText  emailEditText                = null;
    private EditText  licensePlateEditText         = null;
    private SelectStateSpinner stateSpinner        = null;
    private EditText  passwordEditText             = null;
    private EditText  passwordConfirmEditText      = null;
    private Button    continueButton               = null;
    private CheckBox  termsAndConditionsCheckBox   = null;
    private String    registrationDialogSecondTextValid=null;
    private String    registrationDialogSecondTextInvalid=null;
    private TextView  promoCodeTextView            = null;
    private TextView  showHidePasswordTextView     = null;
    private TextView  viewTermsAndConditionsTextView = null;
    private ValidationErrorView phoneErrorView = null;
    private ValidationErrorView emailErrorView = null;
    private ValidationErrorView licensePlateErrorView = null;
    private ValidationErrorView passwordErrorView = null;
    private ValidationErrorView passwordConfirmErrorView = null;
    private ValidationErrorView stateErrorView = null;
    private AsyncValidationContext context = null;
    private AsyncValidator phoneValidator = null;
    private AsyncValidator emailValidator = null;
    private AsyncValidator passwordValidator = null;
    private AsyncValidator passwordConfirmValidator = null;
    private AsyncValidator licensePlateValidator = null;
    private AsyncValidator stateValidator = null;
    /**
     * Set to true only by a passing server check of the email. Together with isphonenumberValid
     * and ispasswordValid it gates the call to onPostSubmit in onValidationPassed.
     */
    private boolean isemailValid = false;
    /**
     * Last email error text supplied by the server, kept between validation runs and shown in the
     * email status box.
     */
    private  String emailErrorMsg=null;
    private boolean isphonenumberValid = false;
    private boolean ispasswordValid = false;
    private LinearLayout confirmPasswordLinearLayout;
    /**
     * Pattern text used by the password validator. It is filled by the GetConfiguration response
     * in onCreate, or with a built-in default the first time a password is checked while it is
     * still null.
     */
    private String PasswordValidationRegex = null;
    private String PasswordValidationMessage = null;
    /**
     * Guards the phone watcher against itself. Rewriting the Editable in afterTextChanged fires
     * the watcher again, and while this is true the nested call skips formatting and only
     * refreshes the button.
     */
    private boolean reentrant = false;
    /**
     * Phone formats from the saved system configuration. When no configuration is stored this is
     * an empty array, so no format ever matches and the phone field is only reduced to its digits.
     */
    private SystemConfiguration.PhoneNumberFormat[] formats = null;
    /**
     * Static, so every instance in the process shares it. Once one notifications fetch succeeds,
     * later onCreate calls skip the fetch.
     */
    private static boolean isNotificationDisplayed = false;
    /**
     * One-shot flag set when the registration post succeeds and cleared by launchAddVehicleFlow
     * the first time that method sees it.
     */
    private boolean launchAddVehicleScreen = false;
    private Tracker mTracker;
    private LinearLayout formValidationMobileLinearLayout;
    private LinearLayout formValidationEmailLinearLayout;
    private LinearLayout formValidationPasswordLinearLayout;
    private ImageView  mobileNumberValidationImageView ;
    private TextView emailErrorMessageTextView;
    private ImageView emailValidationImageView;
    private TextView passwordErrorMessageTextView;
    private ImageView passwordValidationImageView;
    private TextView passwordHelpTextView;
    private ScrollView registrationScrollView;
    /**
     * Label texts for the password toggle. The toggle decides which way to switch by comparing its
     * current text with show.
     */
    private String show;
    private String hide;
    /**
     * Per-screen state object. onCreate installs it as the base instanceState and onResume reads
     * it back from there, so these values follow whatever the base class keeps for instanceState.
     */
    public static class RegistrationInfoActivityInstanceState extends BaseActivity.InstanceState
    {
        /**
         * Cleared only when a payment-options request succeeds, so a failed background check is
         * retried on the next onResume.
         */
        public boolean      needsPaymentOptionsCheck  = true;
        public boolean      paypalAllowed             = false;
        public boolean      visaAllowed               = false;
        public PromotionCode candidateCode            = null;
        /**
         * Login helper used once registration is posted. onResume rebinds it to the current
         * activity before it can be used.
         */
        LoginFlow loginFlow = new LoginFlow();
    }

    private RegistrationInfoActivityInstanceState data = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        mContext = RegistrationInfoActivity.this;
        // A fresh state object is made and registered as instanceState. onResume later re-reads
        // instanceState rather than trusting this assignment.
        data = new RegistrationInfoActivityInstanceState();
        instanceState = data;
        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
        setContentView(R.layout.registration_info);
        setHeaderTitle( getString(R.string.registration_info_validation_header_text));
        setButtonBarView( R.id.button_layout );
        divider.setVisibility( View.GONE);
        AppSettings appsettings = AppSettings.loadSettings(this);

        // Settings are read once per onCreate, so the formats array does not change while this
        // screen lives.
        if(appsettings.getSystemConfiguration() != null)
            formats = appsettings.getSystemConfiguration().getPhoneNumberFormat();
        else
            formats = new SystemConfiguration.PhoneNumberFormat[0];

        phoneEditText                = (EditText) findViewById( R.id.registration_info_mobile_phone_edittext );
        emailEditText                = (EditText) findViewById( R.id.registration_info_email_edittext );
        passwordEditText             = (EditText) findViewById( R.id.registration_info_password_edittext );
        showHidePasswordTextView     = (TextView)  findViewById( R.id.registration_info_show_hide_password_textview );
        viewTermsAndConditionsTextView = (TextView) findViewById(R.id.registration_info_promotions_section_terms_conditions_textview);
        // Opens the terms screen only. Viewing the terms does not tick the checkbox.
        viewTermsAndConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTermsAndConditions();
            }
        });
        //setting Show/Hide password
        show=getString(R.string.registration_info_show_password);
        hide=getString(R.string.registration_info_hide_password);
        showHidePasswordTextView.setText(show);

        showHidePasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current label text decides the direction. Showing swaps in a transformation
                // that displays the characters and relabels to hide; hiding restores the dot mask
                // and relabels to show.
                if(showHidePasswordTextView.getText().toString().equalsIgnoreCase(show))
                {
                    passwordEditText.setTransformationMethod(new HideReturnsTransformationMethod());
                    // Keeps the cursor at the end of the text after the transformation changes.
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    showHidePasswordTextView.setText(hide);
                }
                else
                {
                    passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    showHidePasswordTextView.setText(show);
                }
            }
        });


        //Obtain the shared Tracker instance.
        BaseApplication application = (BaseApplication) getApplication();
        // One screen view is reported per onCreate through the application's shared tracker.
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    
        // Error views wrap the three validated fields. The validators and onContinue hide or grey
        // them out.
        phoneErrorView = new ValidationErrorView(this, phoneEditText);
        emailErrorView = new ValidationErrorView(this, emailEditText);
        passwordErrorView = new ValidationErrorView(this, passwordEditText);
    
        continueButton               = (Button)   findViewById( R.id.registration_info_continue_button );
        termsAndConditionsCheckBox   = (CheckBox) findViewById(R.id.checkBox);
        phoneEditText.requestFocus();

        //Updates the Continue button and formats the phone number on every change
        phoneEditText.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start,int count,int after){

                if (!reentrant) {
                    reentrant = true;
                    reentrant = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {  }

            @Override
            public void afterTextChanged(Editable e) {

              // Continue is enabled only when phone, email and password are all non-empty and the
              // terms box is ticked. The same rule is repeated in the checkbox listener and the
              // other two watchers, so whichever input changes last settles the button state and
              // drawable.
              if (((emailEditText.getText().length() > 0) &&
                      (passwordEditText.getText().length() > 0) && (phoneEditText.getText().length() > 0)) && termsAndConditionsCheckBox.isChecked()) {
                   continueButton.setEnabled(true);
                   continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));

               } else {
                   continueButton.setEnabled(false);
                   continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
              }

                // Formatting runs only on the outermost call. The replace below re-enters this
                // method with reentrant set, and that nested pass only refreshes the button.
                if (!reentrant) {
                    reentrant = true;

                    // When no format fits the digit count, the text is reduced to digits: for
                    // example "12-3" becomes "123". The replace is skipped when nothing changes,
                    // avoiding a needless edit and re-entry.
                    if (!formatIfMatches(e)) {
                        String trimmed = getStrippedValue(e.toString());
                        if (!trimmed.equals(e.toString()))
                            e.replace(0, e.length(), trimmed);
                    }
                    reentrant = false;
                }
            }
            // Compares the digit count, not the raw text length, with each format's length. Every
            // matching format is applied in turn to the same digits, so if several formats share a
            // length the last one in the array decides the result.
            private boolean formatIfMatches(Editable editable) {

                String noFormatting = getStrippedValue(editable.toString());

                boolean match = false;
                for (SystemConfiguration.PhoneNumberFormat format : formats) {
                    if (format.length == noFormatting.length()) {
                        match = true;
                        formatEditable(editable, format.numberFormat);
                    }
                }
                return match;
            }

            private String getStrippedValue(String s) {
                // Keeps only the characters 0 to 9. Spaces, dashes, parentheses and a leading plus
                // are all dropped.
                return s.replaceAll("[^0-9]", "");
            }

            // Builds the display text from a pattern in which each '#' takes the next digit and
            // any other character is copied as is. For example, pattern "#-##" with digits "123"
            // gives "1-23". Each '#' needs a digit to consume, so a pattern should hold no more
            // '#' than the length it is matched on.
            private void formatEditable(Editable editable, String format) {
                String value = getStrippedValue(editable.toString());
                String formatted = "";
                int valueIdx = 0;
                char[] formatArray = format.toCharArray();

                for (char c : formatArray) {
                    if (c == '#') {
                        formatted += value.charAt(valueIdx);
                        valueIdx++;
                    } else {
                        formatted += c;
                    }
                }

                // Replacing the whole Editable re-enters the phone watcher. The caller's reentrant
                // flag keeps that nested pass from formatting again.
                editable.replace(0, editable.length(), formatted);
            }
        } );

        termsAndConditionsCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Applies the same enable rule as the text watchers. It runs here because ticking
                // or unticking the box changes the outcome without any text edit.
                if (((emailEditText.getText().length() > 0) &&
                        (passwordEditText.getText().length() > 0) && (phoneEditText.getText().length() > 0)) && termsAndConditionsCheckBox.isChecked()) {
                    continueButton.setEnabled(true);
                    continueButton.setEnabled(true);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                    //disabling keyboard if user click on checkbox using unit tools
                    UITools.hideKeyboard(RegistrationInfoActivity.this);
                } else {
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));

                }
                // Focus is taken off the password field after every change to the box, whether or
                // not Continue was enabled.
                passwordEditText.clearFocus();
            }
        } );

        //Updates the Show/Hide color and the Continue button on every password change
        passwordEditText.addTextChangedListener( new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The show/hide label is highlighted only while the password field holds text, and
                // returns to grey when it is emptied.
                if (passwordEditText.getText().length() > 0 ) {

                    showHidePasswordTextView.setTextColor(getResources().getColor(R.color.park_nyc_orrange));
                }
                else
                {
                    showHidePasswordTextView.setTextColor(getResources().getColor(R.color.mitavik_nyc_light_grey));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }

            @Override
            public void afterTextChanged(Editable e) {

                // Repeats the Continue rule after each password edit, so clearing the password
                // disables the button at once.
                if (((emailEditText.getText().length() > 0) &&
                        (passwordEditText.getText().length() > 0) && (phoneEditText.getText().length() > 0)) && termsAndConditionsCheckBox.isChecked()) {

                    continueButton.setEnabled(true);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));

                }
                else
                {
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                }

            }});

        emailEditText.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // For email the Continue rule is applied both during and after each change. Both
                // passes read the same final field texts and give the same result.
                if (((emailEditText.getText().length() > 0) &&(passwordEditText.getText().length() > 0) && (phoneEditText.getText().length() > 0)) && termsAndConditionsCheckBox.isChecked()) {

                    continueButton.setEnabled(true);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                } else {
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }

            @Override
            public void afterTextChanged(Editable e) {

                if (((emailEditText.getText().length() > 0) &&
                        (passwordEditText.getText().length() > 0) && (phoneEditText.getText().length() > 0)) && termsAndConditionsCheckBox.isChecked()) {

                    continueButton.setEnabled(true);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_state_change));
                }
                else
                {
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getResources().getDrawable(R.drawable.button_gray_no_border));
                }

            }});

        // Fetches the server configuration for the password pattern and message. If the reply
        // arrives after the first password check, the defaults set there are overwritten. A null
        // value from the server is replaced by the default again at the next check.
        AndroidRestHandler getConfigurationHandler = new AndroidRestHandler<GetConfigurationConversation>()
            {
                @Override
                public void onSuccess()
                {
                    PasswordValidationRegex=getConversation().getSystemConfiguration().getpasswordValidationRegex();
                    PasswordValidationMessage=getConversation().getSystemConfiguration().getpasswordValidationMessage();
                }
            };

            // Uses the AlwaysShow loading mode, unlike the validator requests, which use
            // NeverShow.
            apiCall(new GetConfigurationConversation(), getConfigurationHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

            continueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        // Logs the tap, then forces queued hits out with dispatchLocalHits before
                        // the screen view is sent.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Click")
                                .setAction("On Continue Button clicked")
                                .build());
                        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                        //disabling keyboard if user press on continue button using unit tools
                        UITools.hideKeyboard(RegistrationInfoActivity.this);
                        // onContinue only starts validation. Registration itself happens later,
                        // when the context's runnable reaches onValidationPassed.
                        onContinue();
                    }
                });

            //-------------- Validation context!

            this.context = new AsyncValidationContext(this, new Runnable()
            {
                @Override
                public void run()
                {

                    // The runnable handed to the validation context records an analytics event and
                    // then passes control to onValidationPassed.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Click")
                            .setAction("On Validate Button clicked")
                            .build());
                    GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    onValidationPassed();
                }
            });

            //--------------Registration Phone

            phoneValidator =  new AsyncValidator(phoneEditText, onValidatePhone) ;
            // Only the phone, email and password validators are registered, so validateAll covers
            // exactly these three fields.
            context.addValidator(phoneValidator);

            //-------------- Email address

            emailValidator =  new AsyncValidator(emailEditText, onValidateEmail) ;
            context.addValidator(emailValidator);

            //-------------- Password

            passwordValidator =  new AsyncValidator(passwordEditText, onValidatePassword) ;
            this.context.addValidator(passwordValidator);

    // Sign-up notifications are requested only while no earlier fetch in this process has
    // succeeded.
    if(!isNotificationDisplayed) {
        //get notifications
        getNotifications(AndroidRestCommunicator.AppOperation.SignUp);
    }

    // Looks up the inline status views at the end of onCreate. updateFieldValidationStatus
    // dereferences them, so this must have run before any validator reports.
    initializeFormValidationViews();

    }


    @Override
    public void onUpdateRegistrationSession(RegistrationSession session)
    {
        // A null session is ignored. Otherwise the phone is stored through stripPhone, which drops
        // a leading 1 and all punctuation, while email and password are stored as typed.
        if ( session != null )
        {
            session.phoneNumber                 = stripPhone(phoneEditText.getText().toString());
            session.emailAddress                = emailEditText.getText().toString();
            session.password                    = passwordEditText.getText().toString();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A missing session is replaced by a new registration before the fields are read from it
        // below.
        if ( getSession() == null )
            startNewRegistration();

        // State is re-read from instanceState, which may be a different object from the one
        // onCreate created.
        data = (RegistrationInfoActivityInstanceState)instanceState;
        data.loginFlow.setBaseActivity( this );

        // Payment options keep being fetched in the background on each resume until one request
        // succeeds.
        if ( data.needsPaymentOptionsCheck )
            this.performBackgroundPaymentOptionsCheck();

        // Fields are refilled from the session on every resume. setText fires the watchers, so the
        // phone is reformatted and the Continue button state is recomputed.
        phoneEditText.setText(getSession().phoneNumber);
        emailEditText.setText(getSession().emailAddress);
        passwordEditText.setText(getSession().password);
        updatePromoCodeControls();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void updatePromoCodeControls()
    {
        // The session's promo code is shown only when both the code and the promo text view are
        // non-null.
        if ( getSession().promoCode != null && promoCodeTextView != null )
            promoCodeTextView.setText(getSession().promoCode);
    }


    //-------------- async validators

    private Runnable onValidatePhone = new Runnable()
    {

        @Override
        public void run()
        {

            // Every path below ends in exactly one validationFinished call: false for an empty
            // field, the server's verdict on a reply, or false when the request fails.
            phoneErrorView.hideError(0);
            boolean phoneErr = false;
            stripPhone(phoneEditText.getText().toString());

            // The empty check reads the raw text. The empty message appears only when
            // isCourteousValidate() is true, but the result is false either way and no request is
            // sent.
            if(phoneEditText.getText().length()==0)
            {
                phoneErr=true;
                if (phoneValidator.isCourteousValidate())
                {
                    updateFieldValidationStatus(formValidationMobileLinearLayout, mobileNumberValidationImageView, mobileErrorMessageTextView,getString(R.string.registration_info_validation_phone_empty_error), false);
                }
            }
            if(phoneErr)
            {
                phoneValidator.validationFinished(false);
                return;
            }

            //API-based server-side validation

            AndroidRestHandler handler = new AndroidRestHandler<PutRegistrationValidateConversation>()
            {

                @Override
                public void onSuccess()
                {
                    // The server's valid flag decides the result. On success the status icon
                    // becomes a check and the message box is hidden; otherwise the server's mobile
                    // error text is shown with the X icon.
                    if(getConversation().getOutput().valid)
                    {
                        // This is the only place the phone flag is set, and onValidationPassed
                        // needs it.
                        isphonenumberValid = true;
                        phoneValidator.validationFinished(true);
                        phoneErrorView.hideError();
                        updateFieldValidationStatus(formValidationMobileLinearLayout, mobileNumberValidationImageView, mobileErrorMessageTextView,getConversation().getOutput().errorMobile, true);
                    }
                    else
                    {
                        phoneValidator.validationFinished(false);
                        updateFieldValidationStatus(formValidationMobileLinearLayout, mobileNumberValidationImageView, mobileErrorMessageTextView, getConversation().getOutput().errorMobile , false);
                    }

                }

                @Override
                public void onFailure()
                {
                    // The base failure handling runs only during a full validateAll. Other
                    // validation runs fail silently with a false result.
                    if (context.isValidatingAll())
                        super.onFailure();
                    phoneValidator.validationFinished(false);
                }
            };

            // Only the mobile field of the request is filled here. The value goes through
            // stripPhone, so "1-234-567" is sent as "234567".
            PutRegistrationValidateConversation c = new PutRegistrationValidateConversation();
            c.getInput().mobile = stripPhone(phoneEditText.getText().toString());
            apiCall(c, handler, AndroidRestCommunicator.LoadingModes.NeverShow);
        }
    };

    /**
     * Bound to the dialog tag given to its constructor. On OK it sets RESULT_OK on the activity
     * and dismisses the dialog; other buttons leave it open.
     */
    private BaseDialog.OnButtonListener invalidphonenumber = new BaseDialog.OnButtonListener(this, "ok_invalid_phone_number_dialog")
    {
        @Override
        public void onButton(Enum b)
        {
            if ( b == OKDialog.OKDialogButtons.OK )
            {
                setResult( RESULT_OK );
                getDialog().dismiss();
            }
        }
    };

    private Runnable onValidateEmail = new Runnable()
    {
        @Override
        public void run()
        {
            // The checks run cheapest first: empty field, then the local pattern, then the server.
            // The first stage that fails stops with a false result.
            emailErrorView.hideError(0);

            if(emailEditText.getText().length()==0)
            {

                // The empty message appears only when isCourteousValidate() is true, but
                // validation still finishes false.
                if (emailValidator.isCourteousValidate())
                {
                    updateFieldValidationStatus(formValidationEmailLinearLayout, emailValidationImageView, emailErrorMessageTextView,getString(R.string.registration_info_validation_email_empty_error), false);
                }
                emailValidator.validationFinished(false);
                return;
            }
            else if(!emailEditText.getText().toString().matches("^[\\w!#$%&'*+\\-/=?\\^_`{|}~]+(\\.[\\w!#$%&'*+\\-/=?\\^_`{|}~]+)*"+"@((([\\-\\w]+\\.)+[a-zA-Z]{2,})|(([0-9]{1,3}\\.){3}[0-9]{1,3}))$"))
            {
                updateFieldValidationStatus(formValidationEmailLinearLayout, emailValidationImageView, emailErrorMessageTextView, getString(R.string.invalid_email_text), false);
                emailValidator.validationFinished(false);
                return;
            }

                            // The server check is sent only for text that passed the local
                            // pattern, and its request carries the email alone.
                            AndroidRestHandler handler = new AndroidRestHandler<PutRegistrationValidateConversation>()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    // A valid reply sets isemailValid and shows the check icon. An
                                    // invalid one stores the server's email error text in
                                    // emailErrorMsg and shows it with the X icon.
                                    if(getConversation().getOutput().valid)
                                    {
                                        isemailValid=true;
                                        emailValidator.validationFinished(true);
                                        emailErrorView.hideError();
                                        updateFieldValidationStatus(formValidationEmailLinearLayout, emailValidationImageView, emailErrorMessageTextView,emailErrorMsg, true);

                                    }
                                    else
                                    {
                                        emailErrorMsg=getConversation().getOutput().errorEmail;
                                        emailValidator.validationFinished(false);
                                        updateFieldValidationStatus(formValidationEmailLinearLayout, emailValidationImageView, emailErrorMessageTextView,emailErrorMsg, false);

                                    }

                                }

                                @Override
                                public void onFailure()
                                {
                                    // As with the phone, the base failure handling runs only
                                    // during validateAll. The field is reported as failed in every
                                    // case.
                                    if ( context.isValidatingAll() )
                                        super.onFailure();
                                    emailValidator.validationFinished(false);
                                }
                            };

                            PutRegistrationValidateConversation c = new PutRegistrationValidateConversation();
                            c.getInput().email = emailEditText.getText().toString();
                            apiCall(c, handler, AndroidRestCommunicator.LoadingModes.NeverShow);


        }
    };

    /**
     * Bound to the invalid-email dialog tag. OK sets RESULT_OK and dismisses; any other button is
     * ignored.
     */
    private BaseDialog.OnButtonListener invalidemail = new BaseDialog.OnButtonListener(this, "ok_invalid_email_dialog")
    {
        @Override
        public void onButton(Enum b)
        {
            if ( b == OKDialog.OKDialogButtons.OK )
            {
                setResult( RESULT_OK );
                getDialog().dismiss();
            }
        }
    };
    private Runnable onValidatePassword = new Runnable()
    {
        @Override
        public void run()
        {
            passwordErrorView.hideError(0);

            // An empty password fails at once. The empty message is always shown here, with no
            // courteous check, and the help text is hidden.
            if(passwordEditText.getText().length()==0)
            {
                updateFieldValidationStatus(formValidationPasswordLinearLayout, passwordValidationImageView, passwordErrorMessageTextView,getString(R.string.registration_info_validation_password_empty_error), false);
                passwordHelpTextView.setVisibility(View.GONE);
                passwordValidator.validationFinished(false);
            }
            else
            {


                    // Defaults apply when the configuration request has not yet supplied values or
                    // supplied null. Used with find(), the default pattern can match only at the
                    // start of the input because of its anchored look-ahead. The whole text must
                    // be 8 to 32 characters long, contain a digit or one of !@#$%^&*, and begin
                    // with a non-space character: "abcdefg1" passes, "abcdefgh" fails.
                    if(PasswordValidationRegex==null)
                        PasswordValidationRegex = "(?=^.{8,32}$)(?=.*\\d)\\S|(?=^.{8,32}$)(?=.*[!@#$%^&*]+)\\S";
                    if(PasswordValidationMessage==null)
                        PasswordValidationMessage=getString(R.string.registration_info_validation_password_format_error);

                    // Rewrites any ^\s in the pattern text to ^\\s and stores the result back in
                    // the field. The rewritten text no longer contains ^\s, so running this again
                    // on later checks changes nothing further.
                    PasswordValidationRegex=PasswordValidationRegex.replace("^\\s","^\\\\s");
                    Pattern passPattern = Pattern.compile(PasswordValidationRegex);
                    Matcher passMatcher = passPattern.matcher(passwordEditText.getText().toString());
                // find() searches anywhere in the text, so whether the whole password is checked
                // depends on the pattern's own anchors.
                if (!passMatcher.find())
                {
                    updateFieldValidationStatus(formValidationPasswordLinearLayout, passwordValidationImageView, passwordErrorMessageTextView, PasswordValidationMessage, false);
                    passwordValidator.validationFinished(false);
                    passwordHelpTextView.setVisibility(View.GONE);
                }
                else
                {
                    // A match sets ispasswordValid, shows the check icon and reveals the help
                    // text. Any failure hides the help text again.
                    ispasswordValid = true;
                    passwordValidator.validationFinished(true);
                    passwordErrorView.hideError();
                    passwordHelpTextView.setVisibility(View.VISIBLE);
                    updateFieldValidationStatus(formValidationPasswordLinearLayout, passwordValidationImageView, passwordErrorMessageTextView,PasswordValidationMessage, true);
                }
            }
        }
    };

    /**
     * Bound to the invalid-password dialog tag. OK sets RESULT_OK and dismisses the dialog.
     */
    private BaseDialog.OnButtonListener invalidpassword = new BaseDialog.OnButtonListener(this, "ok_invalid_password_dialog")
    {
        @Override
        public void onButton(Enum b)
        {
            if ( b == OKDialog.OKDialogButtons.OK )
            {
                setResult( RESULT_OK );
                getDialog().dismiss();
            }
        }
    };

    private Runnable onValidatePasswordConfirm = new Runnable()
    {
        @Override
        public void run()
        {
            passwordConfirmErrorView.hideError(0);
            boolean passwordConfirmErr = false;

            if(passwordConfirmEditText.getText().length()==0)
            {
                passwordConfirmErr=true;
                if (!passwordConfirmValidator.isCourteousValidate())
                    passwordConfirmErrorView.showError(0,getString(R.string.registration_info_validation_password_confirm_empty_error));
            }
            else if(passwordEditText.getText().length()>0)
                if(!passwordConfirmEditText.getText().toString().equals(passwordEditText.getText().toString()))
                {
                    passwordConfirmErr=true;
                    passwordConfirmErrorView.showError(0,getString(R.string.registration_info_validation_password_confirm_mismatch_error));
                }
            passwordConfirmValidator.validationFinished(!passwordConfirmErr);
        }
    };

    private Runnable onValidateLicensePlate = new Runnable()
    {
        @Override
        public void run()
        {

            if(licensePlateEditText.getText().length()==0)
            {
                if (!licensePlateValidator.isCourteousValidate())
                    licensePlateErrorView.showError(0,getString(R.string.registration_info_validation_license_plate_empty_error));
                licensePlateValidator.validationFinished(false);
            }
            else
                if( ! licensePlateEditText.getText().toString().matches( "[0-9a-zA-Z]*" ) )
                    {
                        if ( !licensePlateValidator.isCourteousValidate() )
                            licensePlateErrorView.showError(0,getString(R.string.registration_info_validation_license_plate_invalid_error));
                        licensePlateValidator.validationFinished(false);
                    }
                else
                    licensePlateValidator.validationFinished(true);
        }
    };

    private Runnable onValidateState = new Runnable()
    {
        @Override
        public void run()
        {
            if(stateSpinner.getSelectedCountry() != null && stateSpinner.getSelectedState() != null)
            {
                stateValidator.validationFinished(true);
            }
            else
            {
                if (!stateValidator.isCourteousValidate())
                    stateErrorView.showError(0,getString(R.string.registration_info_validation_state_empty_error));
                stateValidator.validationFinished(false);
            }



        }
    };
    /**
     * Registration is posted only when the terms box is ticked and all three field flags are true.
     * With the box unticked, an OK dialog tagged ok_checkbox_tick_dialog is shown instead. With
     * the box ticked but a flag still false, nothing happens here.
     */
    private void onValidationPassed()
    {
        if (termsAndConditionsCheckBox.isChecked())
        {
            if ((isemailValid) && (isphonenumberValid) && (ispasswordValid))
            {
                onPostSubmit();
            }

        }
        else
            OKDialog.show( this, "ok_checkbox_tick_dialog", getString( R.string.registration_info_validation_terms_and_conditions_ischecked_OKdialog_body ), false );





        AndroidRestHandler promoCodeHandler = new AndroidRestHandler<GetPromotionCodeInfoConversation>()
        {
            @Override
            public void onSuccess()
            {
                PromotionCode pc = ((GetPromotionCodeInfoConversation) getConversation()).getPromoCodeInfo();
                data.candidateCode = pc;
                if ( pc.getShowValidationConfirm() )
                {
                    ConfirmDialog.show(
                            RegistrationInfoActivity.this,
                            "promo_code_add_confirm",
                            getString(R.string.settings_add_promotion_promo_code_add_confirm_header_text),
                            pc.getValidationConfirmMessage(),
                            ConfirmDialog.ConfirmDialogModes.NoYes);
                }
                else
                    onAddPromotionCode(); // No confirm -  just post the promo code!
            }

            @Override
            public void onFailure()
            {
                super.onFailure();
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. A RESULT_OK under it starts RegistrationReviewActivity
        // again under the same code; any other code or result only reaches the base class.
        if ( requestCode == 1 )
        {
            if ( resultCode == RESULT_OK )
            {
                Intent intent = new Intent(this, RegistrationReviewActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    private String stripPhone( String formattedPhone )
    {
        String phone = formattedPhone;
        // The leading-1 test runs on the raw text before punctuation is removed. "1-234-567" loses
        // the 1 and then the dashes, giving "234567". "+1 234" starts with '+', so its 1 stays and
        // the result is "1234".
        if ( phone.startsWith("1") )
            phone = phone.substring(1);
        return phone.replaceAll( "[^0-9]", "" );
    }

    private void onAddPromotionCode()
    {
        PostPromotionCodeConversation addPromotionCodeConvo = new PostPromotionCodeConversation();
        addPromotionCodeConvo.setPromoCode(data.candidateCode.getPromoCode());
        AndroidRestHandler addPromotionCodeHandler = new AndroidRestHandler<PostPromotionCodeConversation>()
        {
            @Override
            public void onSuccess()
            {
                finish();
            }

            @Override
            public void onFailure()
            {
                super.onFailure();
            }
        };

        apiCall(addPromotionCodeConvo, addPromotionCodeHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }


    private void onContinue()
    {


        // Clears and greys all three error views before a full validation, so earlier messages are
        // not left standing while the new checks, two of which wait on the server, are in flight.
        passwordErrorView.hideError(0);
        emailErrorView.hideError(0);
        phoneErrorView.hideError(0);
        passwordErrorView.greyOutError();
        emailErrorView.greyOutError();
        phoneErrorView.greyOutError();
        // Runs every registered validator. The combined outcome reaches onValidationPassed through
        // the context's runnable.
        context.validateAll();
    }

    private void onPostSubmit()
    {
        //disabling Continue Button
        disable( continueButton );

        // The Continue button was disabled just above so a second tap cannot post twice. Each
        // early exit and failure below enables it again. The field values are copied into the
        // session here, the phone through stripPhone.
        getSession().emailAddress  = emailEditText.getText().toString();
        getSession().phoneNumber   = stripPhone(phoneEditText.getText().toString());
        getSession().password      = passwordEditText.getText().toString();

        // When getNeededFieldScreens() is non-zero, the return_to_previous dialog is shown, the
        // button is enabled again and nothing is posted.
        if ( getSession().getNeededFieldScreens() != 0 )
        {
            String contentText = getString(R.string.registration_review_return_to_previous_ok_dialog_content_text);
            OKDialog.show(this, "return_to_previous_ok_dialog", getString(R.string.registration_review_return_to_previous_ok_dialog_header_text), contentText );
            enable( continueButton );
            return;

        }

        // On success the add-vehicle flag is armed before login starts. On failure the base
        // handling runs and the button is enabled again so the user can retry.
        AndroidRestHandler handler = new AndroidRestHandler<PostUserRegistrationConversation>()
        {
            @Override
            public void onSuccess()
            {
                launchAddVehicleScreen = true;
                onUserRegistered(true);
            }

            @Override
            public void onFailure()
            {
                super.onFailure();
                enable( continueButton);
                return;
            }
        };

        // The record carries the session's email, stripped phone number and password.
        PostUserRegistrationConversation c = new PostUserRegistrationConversation();
        UserRegistrationRecord userRegistrationRecord = new UserRegistrationRecord();
        userRegistrationRecord.setEmail(getSession().emailAddress);
        userRegistrationRecord.setMobileNumber(getSession().phoneNumber);
        userRegistrationRecord.setPassword(getSession().password);

        //Adding a vehicle list with one blank vehicle.
        userRegistrationRecord.setVehicles(new ArrayList<Vehicle>());
        // The vehicle list holds a single vehicle that is not marked default and has empty state,
        // country, plate and description.
        Vehicle vehicle=new Vehicle();
        vehicle.setDefault(false);
        vehicle.setState("");
        vehicle.setCountry("");
        vehicle.setVrn("");
        vehicle.setDescription("");
        userRegistrationRecord.getVehicles().add(vehicle);

        c.setRegistrationRecord(userRegistrationRecord);
        apiCall(c, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

    }

    //launch add vehicle flow..
    public void launchAddVehicleFlow()
    {
       // Consumes the flag set by a successful registration, so AccountCongratulationsActivity
       // starts at most once per registration however often this is called.
       if(launchAddVehicleScreen)
       {
           launchAddVehicleScreen = false;
           startActivity( new Intent( this, AccountCongratulationsActivity.class ) );

       }

    }

    private void onUserRegistered()
    {
            data.loginFlow.performLogin(getSession().emailAddress, getSession().password);
    }


    private void onUserRegistered(boolean isAddvehicle)
    {
        // Logs in with the session's email and password through the add-vehicle variant of
        // LoginFlow, passing this activity.
        data.loginFlow.performLoginToAddVehicle(getSession().emailAddress, getSession().password,mContext);
    }

    private void onPromoCodeDetails()
    {

        OKDialog.show( this, "promo_code_details",
                getString( R.string.registration_info_validation_promo_code_details_title),
                getSession().promoCodeDetails.getDescription());
    }

    private void performBackgroundPaymentOptionsCheck()
    {
        // Records whether PayPal and Visa Checkout are accepted, without a loading indicator.
        // Failures are ignored, which leaves needsPaymentOptionsCheck true so onResume tries
        // again.
        AndroidRestHandler handler = new AndroidRestHandler<GetRegistrationPaymentOptionsConversation>()
        {
            @Override
            public void onSuccess()
            {
                data.needsPaymentOptionsCheck = false;
                data.paypalAllowed = ((GetRegistrationPaymentOptionsConversation)getConversation()).getPaymentOptions().isPaypalAccepted();
                data.visaAllowed = ((GetRegistrationPaymentOptionsConversation)getConversation()).getPaymentOptions().isVisaCheckoutAccepted();
            }

            @Override
            public void onFailure()
            {
                // Failures of the background check are ignored
            }
        };
        apiCall(new GetRegistrationPaymentOptionsConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow );
    }

    private void performForegroundPaymentOptionsCheckAndContinue()
    {
        AndroidRestHandler handler = new AndroidRestHandler<GetRegistrationPaymentOptionsConversation>()
        {
            @Override
            public void onSuccess()
            {
                data.needsPaymentOptionsCheck = false;
                data.paypalAllowed = ((GetRegistrationPaymentOptionsConversation)getConversation()).getPaymentOptions().isPaypalAccepted();
                data.visaAllowed = ((GetRegistrationPaymentOptionsConversation)getConversation()).getPaymentOptions().isVisaCheckoutAccepted();
                continueToPayment();
            }
        };
        apiCall(new GetRegistrationPaymentOptionsConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow );
    }

   // launch review screen
    private void continueToPayment()
    {
        Intent intent = new Intent(this, RegistrationReviewActivity.class);
        startActivityForResult(intent, 1);
    }


    private BaseDialog.OnButtonListener listenerreg = new BaseDialog.OnButtonListener(this, "return_to_previous_ok_dialog")
    {
        @Override
        public void onButton(Enum b)
        {
            // Handles the return_to_previous dialog shown by onPostSubmit. The dialog is dismissed
            // only when getNeededFieldScreens() equals 1; for any other count this listener leaves
            // it open.
            if ( getSession().getNeededFieldScreens() == 1 )
                getDialog().dismiss();
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        RegistrationSession session = getSession();
        // Fields are copied into the session first so unsaved edits count toward isModified().
        onUpdateRegistrationSession(session);
        // Back with a modified session opens a No/Yes confirm and returns true, consuming the key.
        // Any other key, or back with no changes, goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && getSession().isModified())
        {
            //
            //Open a CONFIRM dialog
            //
            ConfirmDialog.show(this,
                    "cancel_registration_confirm_dialog", getString(R.string.registration_info_validation_cancel_registration_confirm_dialog_title),
                    getString(R.string.registration_info_validation_cancel_registration_confirm_dialog_body),
                    ConfirmDialog.ConfirmDialogModes.NoYes);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //confirm dialog click action
    private BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "cancel_registration_confirm_dialog")
    {
        @Override
        public void onButton(Enum b)
        {
            // Only Yes cancels: it logs the event, sets RESULT_CANCELED and finishes. The dialog
            // is dismissed for every button.
            if ( b == ConfirmDialog.ConfirmDialogButtons.Yes )
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Dialog Button Click")
                        .setAction("Cancel Registration confirm clicked")
                        .build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                setResult( RESULT_CANCELED );
                finish();
            }
            getDialog().dismiss();
        }
    };

    // get notifications
    public void getNotifications(Enum appOperation)
    {
        AndroidRestHandler getNotificationsHandler = new AndroidRestHandler<GetNotificationsConversation>()
        {
            @Override
            public void onSuccess()
            {
                // The static flag is set on any successful reply, even an empty list, so later
                // screens in this process skip the fetch.
                isNotificationDisplayed = true;
                ArrayList<Notification> notifications = ((GetNotificationsConversation) getConversation()).getNotifications();

                // Nothing is stored, shown or counted down for an empty list.
                if (notifications.size() > 0)
                {

                    //If there are any notifications, save the updated notifications list
                    AppSettings.saveNotificationsHashMap(RegistrationInfoActivity.this, notifications);

                    // The map read back here links each notification id, as a string, to its
                    // remaining display count.
                    Map<String, Integer> notificationsHashMap = AppSettings.getNotificationsHashMap(RegistrationInfoActivity.this);
                    //Check if the hit count for any pending notifications is > 0. If so, display the notifications and update the hit count.

                    for (int i = 0; i < notifications.size(); i++)
                    {
                        Integer hitCount = 0;
                        Notification notificationItem = notifications.get(i);
                        // Ids missing from the map and counts of zero are skipped. A shown
                        // notification has its count lowered by one: a count of 2 shows now and
                        // leaves 1, the next fetch shows it again and leaves 0, and after that it
                        // stays hidden.
                        hitCount = notificationsHashMap.get(String.valueOf(notificationItem.getNotificationId()));
                        if (hitCount != null)
                        {
                            if (hitCount != 0)
                            {
                                // A display type of DialogBox, compared ignoring case, opens a
                                // dialog. Any other type opens NotificationImageActivity with the
                                // message text passed as the ImageURL extra.
                                if (notificationItem.getNotificationDisplayType().equalsIgnoreCase("DialogBox"))
                                {
                                    NotificationDialog.show(RegistrationInfoActivity.this,"notification_dialog", notifications.get(i));
                                }
                                else
                                {
                                    Intent intent = new Intent(RegistrationInfoActivity.this, NotificationImageActivity.class);
                                    intent.putExtra("ImageURL", notificationItem.getMessage());
                                    startActivity(intent);
                                }

                                hitCount--;
                                notificationsHashMap.put(String.valueOf(notificationItem.getNotificationId()), hitCount);
                            }
                        }

                    }
                    // The decremented counts are written back once, after the loop has handled
                    // every notification.
                    AppSettings.updateNotificationsHashMap(RegistrationInfoActivity.this, notificationsHashMap);
                }
            }
        };

        //Create conversation object to get the notifications

        PackageManager manager = getPackageManager();
        // All three values start empty. If the package lookup throws, osVersion also stays empty
        // because it is assigned after the lookup. With a null PackageManager all three are sent
        // empty.
        String version = "";
        String osVersion = "";
        String sourceApp = "";
        if (manager != null)
        {
            try
            {
                PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                version = info.versionName;
                sourceApp = info.packageName;
                osVersion = Build.VERSION.RELEASE;
            } catch (PackageManager.NameNotFoundException e)
            {
                version = "";
                sourceApp = "";
            }
        }

        // The request carries the operation, the app's version name, the OS release and the
        // package name, and runs without a loading indicator.
        GetNotificationsConversation call = new GetNotificationsConversation();
        call.setOp(appOperation);
        call.setVersion(version);
        call.setOSVersion(osVersion);
        call.setSourceAppKey(sourceApp);

        apiCall(call, getNotificationsHandler, AndroidRestCommunicator.LoadingModes.NeverShow);

    }
    //on terms and conditions click
    private void onTermsAndConditions()
    {
        // Started as a plain activity, so no result comes back here and the checkbox is left as it
        // was.
        Intent intent=new Intent(this,RegistrationTermsAndConditionsActivity.class);
        startActivity(intent);
    }
    //dismiss on click
    private BaseDialog.OnButtonListener listenerpromo = new BaseDialog.OnButtonListener(this, "ok_checkbox_tick_dialog")
    {
        @Override
        public void onButton(Enum b)
        {
            // Handles the ok_checkbox_tick_dialog shown by onValidationPassed when the terms box
            // is unticked. OK sets RESULT_OK and dismisses; other buttons leave the dialog as is.
            if ( b == OKDialog.OKDialogButtons.OK )
            {
                setResult( RESULT_OK );
                getDialog().dismiss();
            }
        }
    };
    //initializing all needed view for inline form validations
    private void initializeFormValidationViews(){
        passwordHelpTextView = (TextView) findViewById(R.id.password_help);

        mobileNumberValidationImageView = (ImageView) findViewById(R.id.validation_icon_mobile_nymber);
        // Every status icon, message and message box starts hidden. Each appears only once a
        // validator reports through updateFieldValidationStatus.
        mobileNumberValidationImageView.setVisibility(View.GONE);

        emailValidationImageView = (ImageView) findViewById(R.id.validation_icon_email);
        emailValidationImageView.setVisibility(View.GONE);

        passwordValidationImageView = (ImageView) findViewById(R.id.validation_icon_password);
        passwordValidationImageView.setVisibility(View.GONE);

        mobileErrorMessageTextView = (TextView) findViewById(R.id.mobile_error_message);
        mobileErrorMessageTextView.setVisibility(View.GONE);

        emailErrorMessageTextView = (TextView) findViewById(R.id.email_error_message);
        emailErrorMessageTextView.setVisibility(View.GONE);

        passwordErrorMessageTextView = (TextView) findViewById(R.id.password_error_message);
        passwordErrorMessageTextView.setVisibility(View.GONE);

        formValidationMobileLinearLayout = (LinearLayout) findViewById(R.id.form_validation_layout_mobile_number);
        formValidationMobileLinearLayout.setVisibility(View.GONE);

        formValidationEmailLinearLayout = (LinearLayout) findViewById(R.id.form_validation_layout_email);
        formValidationEmailLinearLayout.setVisibility(View.GONE);

        formValidationPasswordLinearLayout = (LinearLayout) findViewById(R.id.form_validation_layout_password);
        formValidationPasswordLinearLayout.setVisibility(View.GONE);


    }

    //used for update form validation
    private void updateFieldValidationStatus(LinearLayout linearLayout, ImageView imageView, TextView textView, String errorMsg, boolean isValid){

        // A pass shows the check icon and hides the message and its box, ignoring errorMsg. A
        // failure shows the X icon with errorMsg in a visible box. In both cases the icon stays
        // visible once a field has been checked.
        if(isValid){
            imageView.setBackgroundResource(R.drawable.correct_check);
            imageView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

        }
        else
        {
            imageView.setBackgroundResource(R.drawable.incorrect_x);
            imageView.setVisibility(View.VISIBLE);
            textView.setText(errorMsg);
            textView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }
}
