/*
 * Shows a read-only summary of the registration data held in the session and, once the user
 * accepts the terms in a confirm dialog, posts that data to the server and then logs in. onCreate
 * fills the views from getSession(). The submit button opens the terms dialog, and its Accept
 * branch calls onPostSubmit. onPostSubmit either sends the user back to an earlier screen through
 * an OK dialog or builds a registration record and calls the API. A successful call passes the
 * session email and password to the LoginFlow kept in the instance state, which onResume binds to
 * this activity.
 */
package us.mitavik.android.ui.screens.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.tools.CreditCardTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseRegistrationActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.sharedflows.LoginFlow;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.client.PostUserRegistrationConversation;
import us.mitavik.api.rest.data.UserRegistrationRecord;
import us.mitavik.api.rest.data.Vehicle;

/**
 * Relies on inherited helpers (getSession, instanceState, apiCall, show, hide, enable, disable)
 * rather than defining its own session or networking code.
 */
public class RegistrationReviewActivity extends BaseRegistrationActivity {
    /***********************************************************
     * Variables
     ***********************************************************/
    private RegistrationReviewActivityInstanceState data = null;

    // Analytics Specific ...
    private Tracker mTracker;

    /***********************************************************
     * Controls
     ***********************************************************/
    private TextView mobileNumberTextView = null;
    private TextView emailTextView = null;
    private TextView licensePlateTextView = null;
    private TextView stateTextView = null;
    private TextView paymentMethodTextView = null;
    private TextView cardTypeTextView = null;
    private TextView cardNumberTextView = null;
    private TextView promoTextView = null;
    private LinearLayout cardViewsLinearLayout = null;
    private LinearLayout promoContainerLinearLayout = null;
    private Button termsAndConditionsButton = null;
    private Button submitButton = null;

    /***********************************************************
     * To override
     ***********************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create instance state.
        data = new RegistrationReviewActivityInstanceState();
        // The same object is published through the inherited instanceState field, which is why
        // onResume can read it back with a cast to this state class.
        instanceState = data;

        // Setup content view.
        setContentView(R.layout.registration_review);
        setHeaderTitle(getString(R.string.registration_info_validation_header_text));
        setHeaderIcon(R.drawable.icon_mitavik_white);
        setButtonBarView(R.id.registration_review_submit_button);

        // Analytics
        // Obtain the shared Tracker instance
        BaseApplication application = (BaseApplication) this.getApplication();
        mTracker = application.getDefaultTracker();
        // A screen view hit is sent each time the activity is created, and the tracker is kept in
        // a field for the click handlers and dialog listener below.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Get controls
        mobileNumberTextView = (TextView)findViewById(R.id.registration_review_mobile_number_textview);
        emailTextView = (TextView)findViewById(R.id.registration_review_email_textview);
        licensePlateTextView = (TextView)findViewById(R.id.registration_review_vehicle_license_plate_textview);
        stateTextView = (TextView)findViewById(R.id.registration_review_vehicle_state_textview);
        paymentMethodTextView = (TextView)findViewById(R.id.registration_review_payment_method_textview);
        cardTypeTextView = (TextView)findViewById(R.id.registration_review_card_type_textview);
        cardNumberTextView = (TextView)findViewById(R.id.registration_review_card_number_textview);
        promoTextView = (TextView)findViewById(R.id.registration_review_promo_code_textview);
        cardViewsLinearLayout = (LinearLayout)findViewById(R.id.registration_review_creditcard_views_linearlayout);
        promoContainerLinearLayout = (LinearLayout)findViewById(R.id.registration_review_promo_code_container_linearlayout);
        termsAndConditionsButton = (Button)findViewById(R.id.registration_review_terms_and_conditions_button);
        submitButton = (Button)findViewById(R.id.registration_review_submit_button);

        // Set events
        termsAndConditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics specific start
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Registration On Terms and Conditions Clicked").build());
                // Each button click sends its event, asks GoogleAnalytics to dispatch queued hits
                // at once, then sends another screen view before running the real action.
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // Analytics specific end
                onTermsAndConditions();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics specific start
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Registration Submit Button Clicked").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // Analytics specific end
                onSubmit();
            }
        });

        // Update view.
        mobileNumberTextView.setText(UITools.formatPhoneNumber(RegistrationReviewActivity.this, getSession().phoneNumber));
        emailTextView.setText(getSession().emailAddress);
        licensePlateTextView.setText(getSession().licensePlate);

        // Payment method label.
        if (getSession().paymentMethodType == 1) {
            // paymentMethodType 1, 2 and 3 pick the credit card, PayPal and Visa labels; any other
            // value falls through to the unknown label.
            paymentMethodTextView.setText(getString(R.string.registration_review_payment_method_credit_card_text));
        }
        else if (getSession().paymentMethodType == 2) {
            paymentMethodTextView.setText(getString(R.string.registration_review_payment_method_paypal_text));
        }
        else if (getSession().paymentMethodType == 3) {
            paymentMethodTextView.setText(getString(R.string.registration_review_payment_method_visa_text));
        }
        else {
            paymentMethodTextView.setText(getString(R.string.registration_review_payment_method_unknown_text));
        }

        // Credit card views.
        if (getSession().paymentMethodType == 1 && getSession().creditCard != null) {
            // Card details appear only when the type matches and the matching card object is
            // non-null. Type 1 formats the stored credit card through CreditCardTools, and type 3
            // shows the Visa brand and number as stored. Every other case, PayPal included, hides
            // the whole card block.
            cardTypeTextView.setText(CreditCardTools.getDisplayCardType(RegistrationReviewActivity.this, getSession().creditCard.cardType));
            cardNumberTextView.setText(CreditCardTools.formatCreditCard(getSession().creditCard.cardType, getSession().creditCard.cardNumber, true));
        }
        else if (getSession().paymentMethodType == 3 && getSession().visaCard != null) {
            cardTypeTextView.setText(getSession().visaCard.cardBrand);
            cardNumberTextView.setText(getSession().visaCard.visaCardNumber);
        }
        else {
            hide(cardViewsLinearLayout);
        }

        // Promo code views.
        if (getSession().promoCode != null && getSession().promoCode.length() > 0) {
            // The promo row is shown only for a non-null, non-empty code, so an empty string hides
            // it the same way null does.
            show(promoContainerLinearLayout);
            promoTextView.setText(getSession().promoCode);
        }
        else {
            hide(promoContainerLinearLayout);
        }
    }

    @Override
    public void onResume() {
        // After the base resume, data is taken back from instanceState. The LoginFlow held in it
        // is then pointed at this activity and its button listeners are registered again, so
        // onUserRegistered uses a flow bound to the current instance.
        super.onResume();

        // Get data.
        data = (RegistrationReviewActivityInstanceState)instanceState;

        // LoginFlow fields
        data.loginFlow.setBaseActivity(this);
        data.loginFlow.registerButtonListeners();
    }

    /***********************************************************
     * Events / event handlers
     ***********************************************************/
    private void onSubmit() {
        // Submitting only opens the accept/cancel terms dialog under the tag confirm_terms_dialog;
        // the request itself waits for the Accept branch of confirmTermsListener.
        String content = getString(R.string.registration_review_confirm_terms_dialog_content_text);
        ConfirmDialog.show(RegistrationReviewActivity.this, "confirm_terms_dialog", getString(R.string.registration_review_confirm_terms_dialog_header_text), content, ConfirmDialog.ConfirmDialogModes.AcceptCancel);
    }

    private void onPostSubmit() {
        // The button is disabled first so a second tap cannot start another request. It is enabled
        // again only by the return-to-previous listener or by onFailure, so a successful call
        // leaves it disabled while login proceeds.
        disable(submitButton);

        // Any non-zero result from getNeededFieldScreens stops the submission here. The OK
        // dialog's listener then reads that same value to choose the screen to return to.
        if (getSession().getNeededFieldScreens() != 0) {
            String content = getString(R.string.registration_review_return_to_previous_ok_dialog_content_text);
            OKDialog.show(RegistrationReviewActivity.this, "return_to_previous_ok_dialog", getString(R.string.registration_review_return_to_previous_ok_dialog_header_text), content);
            return;
        }

        // onFailure calls super first to keep the base failure handling, then re-enables submit so
        // the user can retry; onSuccess moves on to login.
        AndroidRestHandler<PostUserRegistrationConversation> handler = new AndroidRestHandler<PostUserRegistrationConversation>() {
            @Override
            public void onSuccess() {
                // Continue ...
                onUserRegistered();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                enable(submitButton);
            }
        };

        PostUserRegistrationConversation conversation = new PostUserRegistrationConversation();
        // The record is built from session fields at submit time and carries exactly one vehicle,
        // which is marked as the default.
        UserRegistrationRecord record = new UserRegistrationRecord();
        record.setEmail(getSession().emailAddress);
        record.setMobileNumber(getSession().phoneNumber);
        record.setPassword(getSession().password);
        record.setPromocode(getSession().promoCode);
        record.setVehicles(new ArrayList<Vehicle>());
        Vehicle vehicle = new Vehicle();
        vehicle.setDefault(true);
        // State and country abbreviations are upper-cased before sending, for example ny becomes
        // NY, and the description is sent as an empty string.
        vehicle.setState(getSession().vehicleState.getAbbr().toUpperCase());
        vehicle.setCountry(getSession().vehicleCountry.getAbbr().toUpperCase());
        vehicle.setVrn(getSession().licensePlate);
        vehicle.setDescription("");
        record.getVehicles().add(vehicle);
        conversation.setRegistrationRecord(record);
        // The loading indicator is always shown for this call, and the outcome reaches the handler
        // defined above.
        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    private void onUserRegistered() {
        // The registration call does not log the user in; the same email and password that were
        // just sent are passed to LoginFlow.performLogin.
        data.loginFlow.performLogin(getSession().emailAddress, getSession().password);
    }

    private void onTermsAndConditions() {
        // Opens the terms page as a separate activity without finishing this one, so back returns
        // to the review.
        startActivity(new Intent(RegistrationReviewActivity.this, RegistrationTermsAndConditionsActivity.class));
    }

    @SuppressWarnings("serial")
    private BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "return_to_previous_ok_dialog") {
        @Override
        public void onButton(Enum button) {
            Intent intent = null;
            if (getSession().getNeededFieldScreens() == 1) {
                intent = new Intent(RegistrationReviewActivity.this, RegistrationInfoActivity.class);
            }
            else if (getSession().getNeededFieldScreens() == 2) {
                intent = new Intent(RegistrationReviewActivity.this, RegistrationPaymentMethodActivity.class);
            }
            else {
                intent = new Intent(RegistrationReviewActivity.this, RegistrationInfoActivity.class);
            }
            // CLEAR_TOP drops any activities above the target if it is already in the task. This
            // screen then finishes, submit is re-enabled and the dialog is dismissed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
            finish();
            enable(submitButton);
            this.getDialog().dismiss();
        }
    };

    @SuppressWarnings("serial")
    private BaseDialog.OnButtonListener confirmTermsListener = new BaseDialog.OnButtonListener(this, "confirm_terms_dialog") {
        @Override
        public void onButton(Enum button) {
            if (button == ConfirmDialog.ConfirmDialogButtons.Accept) {
                // Analytics specific start
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Dialog Button Click").setAction("Registration On Terms and Conditions accepted Clicked").build());
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // Analytics specific end
                onPostSubmit();
            }

            this.getDialog().dismiss();
        }
    };

    /***********************************************************
     * State Saving / Loading
     ***********************************************************/
    public static class RegistrationReviewActivityInstanceState extends BaseActivity.InstanceState {
        /***********************************************************
         * Other fields
         ***********************************************************/
        public LoginFlow loginFlow = new LoginFlow();
    }
}
