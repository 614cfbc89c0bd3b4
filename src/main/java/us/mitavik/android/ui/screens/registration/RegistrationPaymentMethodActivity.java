/*
 * Lets the user choose how to pay during registration: credit card, Paypal, the checkout library's
 * payment button, or a method already stored in the registration session. onCreate reads which
 * options are allowed from intent extras, requests the system configuration for the merchant API
 * key and three help URLs, and wires the buttons. onResume calls refreshControls, which shows the
 * reuse panel from session state. Each choice starts a child activity for a result. On success,
 * onActivityResult stores the Paypal or checkout details in the session, clears the other stored
 * methods and opens RegistrationReviewActivity.
 */
package us.mitavik.android.ui.screens.registration;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import us.mitavik.android.tools.CreditCardTools;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseRegistrationActivity;
import us.mitavik.android.ui.screens.help.AboutActivity;
import us.mitavik.android.ui.screens.settings.CreditCardSettingsActivity;
import us.mitavik.android.ui.screens.settings.PaypalPreapprovalActivity;
import us.mitavik.android.ui.systems.session.sessions.RegistrationSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.data.PaypalRecord;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class RegistrationPaymentMethodActivity extends BaseRegistrationActivity {
  private static final String TAG = "VisaCheckoutDebugTag";
  /**
   * Request codes in this class: 0 for the credit card screen, 1 for review, 2 for Paypal, and
   * this value for the checkout library, so onActivityResult can tell the results apart.
   */
  private static final int VISA_CHECKOUT_REQUEST_CODE = 10102;
  private VisaPaymentButton checkoutWithVisaButton;
  private Tracker mTracker;
  private ImageView paypalButton = null;
  private Button creditCardButton = null;
  private LinearLayout reusePaymentContainerLinearLayout = null;
  private LinearLayout creditCardViewsLinearLayout = null;
  private TextView paymentMethodTypeTextView = null;
  private TextView cardTypeTextView = null;
  private TextView cardNumberTextView = null;
  
  private Button reusePaymentButton = null;
  private ImageView infoCredit = null;
  private ImageView infoVisa = null;
  private ImageView infoPaypal = null;
  /**
   * The three help URLs stay null until the configuration request's onSuccess fills them in.
   */
  private String creditCardPaymentInfoUrl = null;
  private String visaCheckoutPaymentInfoUrl = null;
  private String paypalPaymentInfoUrl = null;
  /**
   * Null until configuration arrives; checkoutWithVisa and getSampleMerchantInfo apply the key
   * only when it is non-null.
   */
  private String visaCheckoutApiKey = null;
  /**
   * Both flags come from the visaAllowed and paypalAllowed extras in onCreate and default to
   * false, which hides that option.
   */
  private boolean isVisaEnabled = false;
  private boolean isPaypalEnabled = false;

  /**
   * Builds a new list on each call: Visa, Mastercard, Amex and Discover, used by
   * getSampleMerchantInfo.
   */
  private List<VisaMerchantInfo.AcceptedCardBrands> getAcceptedCardBrands() {
    List<VisaMerchantInfo.AcceptedCardBrands> acceptedCardBrands = new ArrayList<>();
    acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.VISA);
    acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.MASTERCARD);
    acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.AMEX);
    acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.DISCOVER);
    return acceptedCardBrands;
  }


  /**
   * Get the accepted billing regions.
   *
   * @return the accepted billing regions
   */
  private static List<VisaMerchantInfo.AcceptedBillingRegions> getAcceptedBillingRegions() {

    List<VisaMerchantInfo.AcceptedBillingRegions> acceptedBillingRegions = new ArrayList<>();
    acceptedBillingRegions.add(VisaMerchantInfo.AcceptedBillingRegions.US);
    acceptedBillingRegions.add(VisaMerchantInfo.AcceptedBillingRegions.CA);

    return acceptedBillingRegions;
  }

  private static VisaPaymentInfo createInitialPaymentInfo() {
    final VisaPaymentInfo paymentInfo = new VisaPaymentInfo();
    // Currency code
    paymentInfo.setCurrency("USD");
    // Description
    paymentInfo.setDescription("My product description");
    paymentInfo.setUserReviewAction(VisaPaymentInfo.UserReviewAction.CONTINUE);
    return paymentInfo;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.registration_payment_method);
    setHeaderTitle(getString(R.string.registration_payment_method_header_text));
    setHeaderIcon(R.drawable.icon_mitavik_white);

    // Obtain the shared Tracker instance.
    BaseApplication application = (BaseApplication) getApplication();
    mTracker = application.getDefaultTracker();
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    if (getIntent() != null) {
      // getBooleanExtra returns the false default when the extra is missing, so an absent flag
      // hides that payment option.
      isVisaEnabled = getIntent().getBooleanExtra("visaAllowed", false);
      isPaypalEnabled = getIntent().getBooleanExtra("paypalAllowed", false);

    }

    //GET visaCheckoutApiKey from server
    AndroidRestHandler<GetConfigurationConversation> handler = new AndroidRestHandler<GetConfigurationConversation>() {
      @Override
      public void onSuccess() {

        // Runs when the configuration request succeeds; takes the merchant key and the three
        // knowledge-base URLs from the returned SystemConfiguration.
        visaCheckoutApiKey = getConversation().getSystemConfiguration().getvisaCheckoutApiKey();
        //get KB urls
        SystemConfiguration.KnowledgeBaseLinks kbLinks = getConversation().getSystemConfiguration().getKnowledgeBaseLinks();
        creditCardPaymentInfoUrl = kbLinks.creditCardPaymentInfoUrl;
        visaCheckoutPaymentInfoUrl = kbLinks.visaCheckoutPaymentInfoUrl;
        paypalPaymentInfoUrl = kbLinks.paypalPaymentInfoUrl;

      }
    };
    // Sends the configuration request with the handler above; the key and URLs are only available
    // once onSuccess has run.
    apiCall(new GetConfigurationConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);

    infoVisa = (ImageView) findViewById(R.id.registration_moreinfo_visa_imageButton);
    // Each info icon starts blue; its onInfo handler turns it gray when tapped.
    infoVisa.setImageResource(R.drawable.moreinfobutton_blue);
    // Add onclick listener for gray screen on press
    infoVisa.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onInfoVisaButton();

      }
    });


    checkoutWithVisaButton = (VisaPaymentButton) findViewById(R.id.visaCheckoutButton);


    // Hide button altogether when android version < 11
    if (Build.VERSION.SDK_INT < 11) {
      checkoutWithVisaButton.setVisibility(View.GONE);
    }

    // The checkout button and its info icon are shown or hidden together according to
    // isVisaEnabled.
    if(isVisaEnabled) {
      checkoutWithVisaButton.setVisibility(View.VISIBLE);
      infoVisa.setVisibility(View.VISIBLE);
    } else {
      checkoutWithVisaButton.setVisibility(View.GONE);
      infoVisa.setVisibility(View.GONE);
    }

    paypalButton = (ImageView) findViewById(R.id.registration_payment_method_paypal_imageview);
    creditCardButton = (Button) findViewById(R.id.registration_payment_method_credit_card_button);
    reusePaymentContainerLinearLayout = (LinearLayout) findViewById(R.id.registration_payment_method_reuse_payment_container_linearlayout);
    reusePaymentButton = (Button) findViewById(R.id.registration_payment_method_reuse_payment_button);
    infoCredit = (ImageView) findViewById(R.id.registration_moreinfo_credit_imageButton);
    infoCredit.setImageResource(R.drawable.moreinfobutton_blue);

    infoCredit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onInfoCreditButton();

      }
    });

    infoPaypal = (ImageView) findViewById(R.id.registration_moreinfo_paypal_imageButton);
    infoPaypal.setImageResource(R.drawable.moreinfobutton_blue);
    infoPaypal.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onInfoPaypalButton();

      }
    });

    creditCardViewsLinearLayout = (LinearLayout) findViewById(R.id.registration_payment_method_creditcard_views_linearlayout);
    paymentMethodTypeTextView = (TextView) findViewById(R.id.registration_payment_method_payment_method_textview);
    cardTypeTextView = (TextView) findViewById(R.id.registration_payment_method_card_type_textview);
    cardNumberTextView = (TextView) findViewById(R.id.registration_payment_method_card_number_textview);
    // The Paypal button and its info icon follow isPaypalEnabled in the same way.
    if(isPaypalEnabled) {
      paypalButton.setVisibility(View.VISIBLE);
      infoPaypal.setVisibility(View.VISIBLE);
    } else {
      paypalButton.setVisibility(View.GONE);
      infoPaypal.setVisibility(View.GONE);
    }

    // set button listeners
    paypalButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Each payment button sends an event hit, requests immediate dispatch of queued hits and
        // sends a screen view before starting its flow.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Button Click")
                .setAction("Paypal Button Clicked")
                .build());
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        onPayPal();
      }
    });
    creditCardButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Button Click")
                .setAction("CreditCard Button Clicked")
                .build());
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        onCreditCard();
      }
    });
    reusePaymentButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Button Click")
                .setAction("Reuse Payment Button Clicked")
                .build());
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        onReusePayment();
      }
    });
  }

  private void onInfoCreditButton() {
    // The gray icon acts as pressed feedback. AboutActivity receives a title and the matching help
    // URL, which may still be null if configuration has not arrived; the other two info handlers
    // differ only in icon, title and URL field.
    infoCredit.setImageResource(R.drawable.moreinfobutton_gray);
    Intent aboutIntent = new Intent(RegistrationPaymentMethodActivity.this, AboutActivity.class);
    aboutIntent.putExtra("TITLE", "Credit Cards");
    aboutIntent.putExtra("URL", creditCardPaymentInfoUrl);
    startActivity(aboutIntent);
  }
  private void onInfoVisaButton() {
    infoVisa.setImageResource(R.drawable.moreinfobutton_gray);
    Intent aboutIntent = new Intent(RegistrationPaymentMethodActivity.this, AboutActivity.class);
    aboutIntent.putExtra("TITLE", "Visa Checkout");
    aboutIntent.putExtra("URL", visaCheckoutPaymentInfoUrl);
    startActivity(aboutIntent);
  }

  private void onInfoPaypalButton() {
    infoPaypal.setImageResource(R.drawable.moreinfobutton_gray);
    Intent aboutIntent = new Intent(RegistrationPaymentMethodActivity.this, AboutActivity.class);
    aboutIntent.putExtra("TITLE", "About Paypal");
    aboutIntent.putExtra("URL", paypalPaymentInfoUrl);
    startActivity(aboutIntent);
  }

  @Override
  public void onResume() {
   
    
    super.onResume();
    // Runs on every resume, so the reuse panel reflects any session change made by a child
    // activity that just returned.
    refreshControls();
  }

  public void checkoutWithVisa(View view) {
    // Sends the same analytics hits as the other buttons, then starts the library checkout with
    // getPaymentInfo; the outcome comes back to onActivityResult under VISA_CHECKOUT_REQUEST_CODE.
    mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Button Click")
                    .setAction("Visa Checkout Clicked")
                    .build());
    GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    // Uses the library's SANDBOX environment constant; the server's key replaces its merchant API
    // key only when configuration has loaded.
    VisaEnvironmentConfig visaEnvConfig = VisaEnvironmentConfig.SANDBOX;
    if(visaCheckoutApiKey != null)
      visaEnvConfig.setMerchantApiKey(visaCheckoutApiKey);
    VisaMcomLibrary.getLibrary(this, visaEnvConfig).checkoutWithPayment(getPaymentInfo(), VISA_CHECKOUT_REQUEST_CODE);
  }

  /**
   * Builds a fresh payment info on each call: no shipping address, CONTINUE as the review action,
   * and merchant details from getSampleMerchantInfo.
   */
  private VisaPaymentInfo SamplePaymentInfo() {
    VisaPaymentInfo PaymentInfo = new VisaPaymentInfo();
    // Created merchant transaction payment info object

    PaymentInfo.setUsingShippingAddress(false);

    PaymentInfo.setUserReviewAction(VisaPaymentInfo.UserReviewAction.CONTINUE);
    PaymentInfo.setVisaMerchantInfo(getSampleMerchantInfo());
    return PaymentInfo;
  }

  /**
   * Sets the merchant key only if it has loaded, plus full data level, logo, display name, no
   * Canadian debit, US and CA shipping and billing regions, and four card brands.
   */
  private VisaMerchantInfo getSampleMerchantInfo() {
    // Create simple profile object using the required parameters
    VisaMerchantInfo merchant = new VisaMerchantInfo();
    if(visaCheckoutApiKey != null)
      merchant.setMerchantApiKey(visaCheckoutApiKey);

    // Data level is "Full"
    merchant.setDataLevel(VisaMerchantInfo.MerchantDataLevel.FULL);
    merchant.setLogoResourceId(R.drawable.merclogo);

    // displayName
    merchant.setDisplayName("Continue to Mitavik to complete your purchase");
    merchant.setAcceptCanadianVisaDebit(false);
    merchant.setAcceptedShippingRegions(getAcceptedShippingRegions());
    merchant.setAcceptedCardBrands(getAcceptedCardBrands());
    merchant.setAcceptedBillingRegions(getAcceptedBillingRegions());
    return merchant;
  }

  /**
   * Returns a new US and CA list on each call, used for the merchant's accepted shipping regions.
   */
  private List<VisaMerchantInfo.AcceptedShippingRegions> getAcceptedShippingRegions() {

    // Accepted Shipping Regions
    List<VisaMerchantInfo.AcceptedShippingRegions> acceptedShippingRegions = new ArrayList<VisaMerchantInfo.AcceptedShippingRegions>();
    acceptedShippingRegions.add(VisaMerchantInfo.AcceptedShippingRegions.US);
    acceptedShippingRegions.add(VisaMerchantInfo.AcceptedShippingRegions.CA);

    return acceptedShippingRegions;
  }

  public VisaPaymentInfo getPaymentInfo() {
    // The single entry point checkoutWithVisa uses for the payment info.
    return SamplePaymentInfo();
  }

  /**
   * paymentMethodType values used in this file: 0 none chosen, 1 credit card, 2 Paypal, 3 checkout
   * card. For example, type 1 with a null creditCard matches no branch with details and shows the
   * unknown text.
   */
  public void refreshControls() {
    // If a payment method has already been selected, allow the user to reuse it
    if (getSession().paymentMethodType != 0) {
      show(reusePaymentContainerLinearLayout);
      // The card detail views are hidden first, and only the credit card and checkout branches
      // show them again, so Paypal and unknown types show just the method name.
      hide(creditCardViewsLinearLayout);

      if (getSession().paymentMethodType == 1 && getSession().creditCard != null) {
        paymentMethodTypeTextView.setText(getString(R.string.registration_payment_method_payment_method_credit_card_text));
        show(creditCardViewsLinearLayout);
        cardTypeTextView.setText(CreditCardTools.getDisplayCardType(this, getSession().creditCard.cardType));
        cardNumberTextView.setText(CreditCardTools.formatCreditCard(getSession().creditCard.cardType, getSession().creditCard.cardNumber, true));
      }
      else if (getSession().paymentMethodType == 2) {
        paymentMethodTypeTextView.setText(getString(R.string.registration_payment_method_payment_method_paypal_text));
      }
      else if (getSession().paymentMethodType == 3) {
        paymentMethodTypeTextView.setText(getString(R.string.registration_payment_method_payment_method_visa_text));
        show(creditCardViewsLinearLayout);
        // visaCardNumber holds the last four digits copied from the payment summary in
        // onActivityResult.
        cardTypeTextView.setText(getSession().visaCard.cardBrand);
        cardNumberTextView.setText(getSession().visaCard.visaCardNumber);
      }
      else{
        paymentMethodTypeTextView.setText(getString(R.string.registration_payment_method_payment_method_unknown_text));
      }
    }
    else
      hide(reusePaymentContainerLinearLayout);
  }

  public void onPayPal() {
    Intent intent = new Intent(RegistrationPaymentMethodActivity.this, PaypalPreapprovalActivity.class);
    intent.putExtra("TAG_CREATE_PAYMENT_METHOD", false);
    // Request code 2. On RESULT_OK, onActivityResult reads the TAG_PAYPAL_RECORD extra.
    startActivityForResult(intent, 2);
  }

  public void onCreditCard() {
    // Request code 0. On RESULT_OK, onActivityResult only moves on to review and writes nothing to
    // the session for this path.
    startActivityForResult(new Intent(RegistrationPaymentMethodActivity.this, CreditCardSettingsActivity.class), 0);
  }

  public void onReusePayment() {
    // Request code 1. This class does not act on the review screen's result.
    startActivityForResult(new Intent(RegistrationPaymentMethodActivity.this, RegistrationReviewActivity.class), 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // The credit card path only advances to review here.
    if (requestCode == 0 && resultCode == RESULT_OK)
      startActivityForResult(new Intent(RegistrationPaymentMethodActivity.this, RegistrationReviewActivity.class), 1);

    if (requestCode == 2 && resultCode == RESULT_OK) {
      // update the session with the information
      String paypalJson = intent.getStringExtra("TAG_PAYPAL_RECORD");
      // The record comes back as a JSON string and is deserialized into a new PaypalRecord.
      PaypalRecord paypalRecord = Pancake.make(JsonSerializer.class).deserialize(paypalJson, new PaypalRecord());
      getSession().paypal = paypalRecord;
      // Setting type 2 and clearing the card fields makes refreshControls show the Paypal text on
      // the next resume.
      getSession().paymentMethodType = 2;

      // nullify the creditcard incase edit card info was previously called
      getSession().creditCard = null;
      getSession().visaCard = null;

      startActivityForResult(new Intent(RegistrationPaymentMethodActivity.this, RegistrationReviewActivity.class), 1);
    }

    // Handled whatever the result code is. message starts as "Failed" and is replaced only by
    // "Success" or by returned validation text before it is logged.
    if (requestCode == VISA_CHECKOUT_REQUEST_CODE) {
      String message = "Failed";
      if (intent != null) {
          getSession().visaCard = new RegistrationSession.VisaPaymentMethod();
      if (intent.getParcelableExtra("visaPaymentSummary") != null) {
          VisaPaymentSummary visaPaymentSummary = (VisaPaymentSummary) intent.getParcelableExtra
                  ("visaPaymentSummary");
          if (visaPaymentSummary != null) {
            message = "Success";
            getSession().paypal = null;

            // nullify the creditcard incase edit card info was previously called
            getSession().creditCard = null;
              getSession().visaCard.visaCardNumber = visaPaymentSummary.getLastFourDigits();
              getSession().visaCard.cardType = visaPaymentSummary.getCardType();
              getSession().visaCard.encKey = visaPaymentSummary.getEncKey();
              getSession().visaCard.zipCode = visaPaymentSummary.getPostalCode();
              getSession().visaCard.encPaymentData = visaPaymentSummary.getEncPaymentData();
              getSession().visaCard.callId = visaPaymentSummary.getCallId();
              getSession().visaCard.cardBrand = visaPaymentSummary.getCardBrand();

              // Type 3 makes refreshControls show the card brand and last four digits taken from
              // this summary.
              getSession().paymentMethodType = 3;

              startActivityForResult(new Intent(RegistrationPaymentMethodActivity.this,
                      RegistrationReviewActivity.class), 1);

          }
        } else if (intent.getStringExtra("visaValidationResults") != null) {
          // Validation results returned without a payment summary are logged in place of "Failed".
          message =  intent.getStringExtra("visaValidationResults");
        }
      }

      if (requestCode == VISA_CHECKOUT_REQUEST_CODE)
        Log.d(TAG, "purchase result " + message);

    }


  }
}
