/*
 * Shows the user's payment methods (credit cards, PayPal, wallet, Visa Checkout and MasterPass)
 * and launches the screens or payment SDKs that add, edit, reorder or remove them. onCreate
 * fetches the system configuration, which supplies the Visa key, help URLs and MasterPass
 * settings. It then either shows a permission error or binds the views through initUI. onResume
 * loads the accepted payment options and then the user's payment methods into the instance-state
 * object data, which the click handlers, context menu and dialog listeners all read. Static flags
 * let the screen close itself after a sub-screen reports that a payment method was added.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.anypresence.masterpass_android_library.MPManager;
import com.anypresence.masterpass_android_library.activities.MPLightBox;
import com.anypresence.masterpass_android_library.dto.Details;
import com.anypresence.masterpass_android_library.dto.LightBoxParams;
import com.anypresence.masterpass_android_library.dto.WebViewOptions;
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
import java.util.Map;

import net.sharewire.Nycdot.R;

import org.json.JSONException;
import org.json.JSONObject;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.NotificationDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.general.NotificationImageActivity;
import us.mitavik.android.ui.screens.help.AboutActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.card.DeletePaymentMethodCreditCardConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.cards.PutPaymentMethodCreditCardConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.masterpass.token.GetMasterPassPairingTokenConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.paypal.DeletePaypalConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.visacheckout.PostPaymentMethodVisaCheckoutConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentoptions.GetPaymentOptionsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.notifications.GetNotificationsConversation;
import us.mitavik.api.rest.data.Notification;
import us.mitavik.api.rest.data.PaymentMethods;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.api.rest.data.VisaCardRecord;
import us.mitavik.api.rest.data.VisaCardRecords;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * User settings payment method management
 */
public class PaymentMethodSettingsActivity extends BaseSettingsActivity implements View.OnClickListener
{
    /**
     * Context menu payload that carries a card position; cardIndex starts at 0, the first card in
     * the list.
     */
    public static class CreditCardContextMenuInfo implements ContextMenu.ContextMenuInfo
    {
        public int cardIndex = 0;
    }

    /**
     * Intent extra key whose value is a JSON-serialized PaymentMethodsSortedList; when present,
     * initUI opens the matching editor straight away.
     */
    private static final String EDIT_PAYMENT_METHOD = "editPaymentMethod";

    // context menu item ids
    private static final int MENU_EDIT = 0;
    /**
     * Context menu item id handled by onContextItemSelected, which sends a primary/secondary swap
     * request to the server.
     */
    private static final int MENU_SWAP = 1;
    /**
     * Context menu item id that opens a delete confirmation, but only when the user has at least
     * two cards.
     */
    private static final int MENU_DELETE = 2;

    // dialog settings-----------------------------------------------------------------------
    BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "company_subaccount_user_error_dialog")
    {
        // Listens to the OK dialog that onCreate shows when the session forbids payment method
        // updates; both ids are "company_subaccount_user_error_dialog". Any button closes the
        // screen, because initUI never ran and no views are bound.
        @Override
        public void onButton(Enum button)
        {
            // The dialog is dismissed before finish() so it does not stay attached to a finishing
            // activity.
            getDialog().dismiss();
            finish();
        }
    };
    /**
     * Intent extra key; when its boolean is true, the screen returns to its caller once a
     * sub-screen reports that a payment method was added.
     */
    private static final String REQUEST_FOR_ADDPAYMENT = "isAddPayment";
    /**
     * Static, so the value outlives this instance. onCreate only overwrites it when the extra is
     * present, and onBackPressed resets it to false.
     */
    private static boolean isAddPayment;

    /**
     * Intent extra key marking the registration flow; in that flow, back navigation goes to
     * MainTabContainer instead of the previous screen.
     */
    private static final String REQUEST_FOR_REGISTRATION = "isRegistration";
    /**
     * Static like isAddPayment; onBackPressed clears it after it has redirected to the main tabs.
     */
    private static boolean isRegistration;

    /**
     * Set in onActivityResult when either mode flag is on; the following onResume then calls
     * onBackPressed, which resets it.
     */
    private static boolean isPaymentAdded;

    /**
     * Set once a notifications request succeeds. Because it is static, later instances skip the
     * fetch for as long as the class stays loaded.
     */
    private static boolean isNotificationDisplayed;
    // section detail
    private LinearLayout walletSectionLinearLayout = null;
    /**
     * Section containers toggled by the payment-options response; each is null until initUI binds
     * it.
     */
    private LinearLayout paypalSectionLinearLayout = null;
    private LinearLayout creditCardSectionLinearLayout = null;
    private LinearLayout visaCheckoutSectionLinearLayout = null;
    /**
     * Bound to the same view id as walletSectionLinearLayout, so showing or hiding either one
     * changes the same view.
     */
    private LinearLayout walletNotRegisteredSectionLinearLayout = null;
    private LinearLayout walletNotRegisteredSubsectionLinearLayout = null;
    private LinearLayout walletRegisteredSubsectionLinearLayout = null;
    private LinearLayout paypalNotRegisteredSubsectionLinearLayout = null;
    private LinearLayout paypalRegisteredSubsectionLinearLayout = null;
    /**
     * MasterPass section, shown only when the payment options report MasterPass as accepted.
     */
    private LinearLayout masterPassSectionLinearLayout = null;



    /**
     * Hidden while loadPaymentMethods runs and shown again once payment methods are ready, so
     * half-filled sections never appear.
     */
    private ScrollView sectionContainerScrollView = null;

    // buttons
    private Button walletSignUpButton = null;
    /**
     * Opens PayPal pre-approval, but only when the user has no PayPal method yet.
     */
    private Button paypalSignUpButton = null;
    /**
     * Asks for confirmation and then unlinks PayPal through
     * unlinkWalletConfirmDialogOnButtonListener.
     */
    private Button paypalUnlinkButton = null;
    /**
     * Enabled only while the user has fewer than two cards; onClick checks the same limit again.
     */
    private Button addCreditCardButton = null;
    /**
     * Opens WalletEditReloadActivity for result with request code 0.
     */
    private Button editWalletButton = null;

    //learn more buttons
    private ImageView infoCredit = null;
    /**
     * Each info icon starts with the blue drawable, switches to gray once tapped, and opens
     * AboutActivity with the matching help URL.
     */
    private ImageView infoVisa = null;
    private ImageView infoPaypal = null;
    private ImageView infoWallet = null;
    /**
     * Bound after the intent-driven edit handling in initUI, together with the MasterPass connect
     * button.
     */
    private ImageView infoMasterPass = null;

    // load
    private LoadingView loadingView = null;
    // request extra
    private int requestDeleteIndex = 0;
    //visa
    private VisaPaymentButton checkoutWithVisaButton;
    /**
     * Log tag used when a Visa Checkout result arrives.
     */
    private static final String TAG = "VisaCheckoutDebugTag";
    /**
     * Request code that lets onActivityResult tell the Visa Checkout result apart from the
     * MasterPass code (7777) and the code 0 used by the in-app sub-screens.
     */
    private static final int VISA_CHECKOUT_REQUEST_CODE = 10104;
    /**
     * Filled in by the configuration response. While it is null, neither the merchant info nor the
     * Visa environment gets a key.
     */
    private String visaCheckoutApiKey = null;

    // learn more URL
    private String creditCardPaymentInfoUrl = null;
    /**
     * The help URLs are copied from the configuration's knowledge-base links and stay null until
     * that call succeeds; they are passed to AboutActivity unchanged.
     */
    private String visaCheckoutPaymentInfoUrl = null;
    private String paypalPaymentInfoUrl = null;
    private String mitavikWalletPaymentInfoUrl = null;
    /**
     * Help URL opened by the MasterPass info icon.
     */
    private String masterPassPaymentInfoUrl = null;
    /**
     * Configured SDK URL; onMasterPassClick forwards it to MPLightBox in the launch bundle.
     */
    private String masterPassSdkUrl = null;

    /**
     * Builds the merchant description that Visa Checkout receives: API key, full data level, logo,
     * display text, Canadian Visa debit refused, US and CA shipping and billing regions, and four
     * card brands.
     */
    private VisaMerchantInfo getSampleMerchantInfo()
    {
        VisaMerchantInfo merchantInfo = new VisaMerchantInfo();
        // The key is set only after configuration has loaded; before that, the merchant info goes
        // out without one.
        if(visaCheckoutApiKey != null)
        merchantInfo.setMerchantApiKey(visaCheckoutApiKey);
        // FULL data level asks Visa Checkout for the complete consumer data set rather than a
        // summary.
        merchantInfo.setDataLevel(VisaMerchantInfo.MerchantDataLevel.FULL);
        merchantInfo.setLogoResourceId(R.drawable.merclogo);
        merchantInfo.setDisplayName("Continue to Mitavik to complete your purchase");
        merchantInfo.setAcceptCanadianVisaDebit(false);

        // Each list helper builds a fresh ArrayList on every call, so no list is shared between
        // merchant info objects.
        List<VisaMerchantInfo.AcceptedShippingRegions> acceptedShippingRegions = getAcceptedShippingRegions();
        merchantInfo.setAcceptedShippingRegions(acceptedShippingRegions);

        // Card brands accepted on the merchant side; the MasterPass request in onMasterPassClick
        // lists the same four brands.
        List<VisaMerchantInfo.AcceptedCardBrands> acceptedCardBrands = getAcceptedCardBrands();

        merchantInfo.setAcceptedCardBrands(acceptedCardBrands);
        List<VisaMerchantInfo.AcceptedBillingRegions> acceptedBillingRegions = getAcceptedBillingRegions();
        merchantInfo.setAcceptedBillingRegions(acceptedBillingRegions);
        return merchantInfo;

    }

    /**
     * Returns a new list holding the US and CA billing regions.
     */
    private static List<VisaMerchantInfo.AcceptedBillingRegions> getAcceptedBillingRegions()
    {
        List<VisaMerchantInfo.AcceptedBillingRegions> acceptedCardBrands = new ArrayList<>();
        acceptedCardBrands.add(VisaMerchantInfo.AcceptedBillingRegions.US);
        acceptedCardBrands.add(VisaMerchantInfo.AcceptedBillingRegions.CA);
        return acceptedCardBrands;
    }

    /**
     * Returns a new list holding the US and CA shipping regions.
     */
    private List<VisaMerchantInfo.AcceptedShippingRegions> getAcceptedShippingRegions()
    {
        List<VisaMerchantInfo.AcceptedShippingRegions> acceptedShippingRegions = new ArrayList<>();
        acceptedShippingRegions.add(VisaMerchantInfo.AcceptedShippingRegions.US);
        acceptedShippingRegions.add(VisaMerchantInfo.AcceptedShippingRegions.CA);
        return acceptedShippingRegions;
    }

    /**
     * Returns a new list holding VISA, MASTERCARD, AMEX and DISCOVER, in that order.
     */
    private List<VisaMerchantInfo.AcceptedCardBrands> getAcceptedCardBrands()
    {
        List<VisaMerchantInfo.AcceptedCardBrands> acceptedCardBrands = new ArrayList<>();
        acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.VISA);
        acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.MASTERCARD);
        acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.AMEX);
        acceptedCardBrands.add(VisaMerchantInfo.AcceptedCardBrands.DISCOVER);

        return acceptedCardBrands;
    }

    /**
     * Builds a USD payment info with a fixed description and the CONTINUE review action, with no
     * merchant info attached.
     */
    private static VisaPaymentInfo createInitialPaymentInfo()
    {
        VisaPaymentInfo paymentInfo = new VisaPaymentInfo();
        paymentInfo.setCurrency("USD");
        paymentInfo.setDescription("My product description");
        // CONTINUE makes the Visa flow end with a continue step instead of a final pay step.
        paymentInfo.setUserReviewAction(VisaPaymentInfo.UserReviewAction.CONTINUE);
        return paymentInfo;
    }

    // Google Analytics - start
    private Tracker mTracker;
    // -- end

    // ################################################################################################################
    // dismiss dialogs
    private BaseDialog.OnButtonListener confirmMasterPass = new BaseDialog.OnButtonListener(this, "masterpass_confirm_dialog")
    {
        // The MasterPass confirmation offers Cancel and Continue; only Continue starts pairing.
        @Override
        public void onButton(Enum button)
        {
            if (button == ConfirmDialog.ConfirmDialogButtons.Continue)
            {
                // Pairing starts before the dialog is dismissed. onMasterPassClick only issues a
                // request, so the dismiss still follows.
                onMasterPassClick();
            }

            // Reached for every button, so Cancel just closes the dialog.
            getDialog().dismiss();
        }
    };

    // dismiss dialogs
    private BaseDialog.OnButtonListener confirmVisaCheckOut = new BaseDialog.OnButtonListener(this, "visacheckout_confirm_dialog")
    {
        // Same pattern as the MasterPass confirmation: Continue launches Visa Checkout, and any
        // button dismisses.
        @Override
        public void onButton(Enum button)
        {
            if (button == ConfirmDialog.ConfirmDialogButtons.Continue)
            {
                visaCheckout();
            }

            getDialog().dismiss();
        }
    };

    // dismiss dialogs
    private BaseDialog.OnButtonListener confirmDeleteListener = new BaseDialog.OnButtonListener(this, "delete_confirm_dialog")
    {
        // Delete confirmation opened from the context menu. On Yes it removes the card that
        // requestDeleteIndex points to.
        @Override
        public void onButton(Enum button)
        {
            if (button == ConfirmDialog.ConfirmDialogButtons.Yes)
            {
                AndroidRestHandler handler = new AndroidRestHandler<DeletePaymentMethodCreditCardConversation>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // On success the screen is refreshed through refreshActivity so it
                        // reflects the deletion.
                        refreshActivity();
                    }

                    @Override
                    public void onFailure()
                    {
                        // Failure falls through to the base handler's default behavior.
                        super.onFailure();
                    }
                };

                DeletePaymentMethodCreditCardConversation conversation = new DeletePaymentMethodCreditCardConversation();

                // The request carries only the card's Primary/Secondary role, not its index. The
                // context menu position is read as an index into getCards(), so the list must show
                // cards in array order. For example, with cards [Primary, Secondary] and a
                // position of 1, the request type is Secondary.
                if (data.paymentMethods.getCards()[requestDeleteIndex].getCardStatus() == PaymentMethods.CardInfo.CardStatus.Primary)
                {
                    conversation.setType(DeletePaymentMethodCreditCardConversation.CreditCardType.Primary);
                }
                else
                {
                    conversation.setType(DeletePaymentMethodCreditCardConversation.CreditCardType.Secondary);
                }
                // The AlwaysShow mode keeps the loading indicator visible during the delete.
                apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);// always show
                // the loading
                // for this one
            }

            getDialog().dismiss();
        }
    };

    // dismiss dialogs
    private BaseDialog.OnButtonListener unlinkWalletConfirmDialogOnButtonListener = new BaseDialog.OnButtonListener(this, "unlink_wallet_confirm_dialog")
    {
        // Confirmation for unlinking PayPal. Its id matches the "unlink_wallet_confirm_dialog"
        // shown by unlinkPayPalButtonClicked.
        @Override
        public void onButton(Enum button)
        {
            if (button == ConfirmDialog.ConfirmDialogButtons.Yes)
            {
                AndroidRestHandler handler = new AndroidRestHandler<DeletePaypalConversation>()
                {
                    @Override
                    public void onSuccess()
                    {
                        // The screen refreshes only on success; failures use the handler's default
                        // behavior.
                        refreshActivity();
                    }
                };

                DeletePaypalConversation conversation = new DeletePaypalConversation();
                // This call uses the two-argument apiCall, so it runs with the communicator's
                // default loading mode.
                apiCall(conversation, handler);
            }

            getDialog().dismiss();
        }
    };

    // ################################################################################################################
    // constructors
    public PaymentMethodSettingsActivity()
    {
        // No setup happens here; all initialization waits for onCreate.
        super();
    }

    // public static class using for state capturing though out the object lifetime-------------------------
    public static class PaymentMethodSettingsActivityInstanceState extends BaseActivity.InstanceState
    {
        /**
         * Null until the payment-methods request succeeds; onResume treats null as "fetch again".
         */
        public PaymentMethods paymentMethods = null;
        /**
         * Extra flag kept in the instance state next to the payment methods.
         */
        public boolean shownSuspendedMessage = false;
    }

    // final state of the activity--------------------------------------------------------------------------
    private PaymentMethodSettingsActivityInstanceState data = null;

    // ################################################################################################################
    // override lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The base class runs first so its state is in place before the analytics tracker and the
        // instance state are set up.
        super.onCreate(savedInstanceState);
        // set up google analytics
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        // send screen view
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // instantiate instance state
        data = new PaymentMethodSettingsActivityInstanceState();
        // Shares the object with the base class through instanceState. onResume reads that field
        // back and casts it, so whatever object the base class holds there becomes data.
        instanceState = data;

        // The flag changes only when the extra is present, so a launch without it keeps the value
        // left by an earlier instance.
        if (getIntent() != null && getIntent().hasExtra(REQUEST_FOR_ADDPAYMENT))
        {
            isAddPayment = getIntent().getBooleanExtra(REQUEST_FOR_ADDPAYMENT, false);
        }

        // Same rule for the registration flag.
        if (getIntent() != null && getIntent().hasExtra(REQUEST_FOR_REGISTRATION))
        {
            isRegistration = getIntent().getBooleanExtra(REQUEST_FOR_REGISTRATION, false);
        }

        // turn off scroll view.
        disableScrollView();

        // set layout
        setContentView(R.layout.settings_payment_method);

        // header
        setHeaderTitle(getString(R.string.settings_add_payment_method_header_text));
        // The header icon and the title are set after setContentView, since they belong to the
        // inflated layout.
        setHeaderIcon(R.drawable.icon_pig_white);

        //apicall for configuration--------------------------------------------------------------------------
        AndroidRestHandler handler = new AndroidRestHandler<GetConfigurationConversation>()
        {
            // Copies the Visa key, help links and MasterPass settings into fields. Visa Checkout,
            // the info icons and MasterPass pairing read these fields later, and they stay null
            // until this handler runs.
            @Override
            public void onSuccess()
            {
                visaCheckoutApiKey = getConversation().getSystemConfiguration().getvisaCheckoutApiKey();

                // The knowledge-base links object is dereferenced without a null check, so the
                // configuration must always contain it.
                SystemConfiguration.KnowledgeBaseLinks knowledgeBaseLinks = getConversation().getSystemConfiguration().getKnowledgeBaseLinks();
                creditCardPaymentInfoUrl = knowledgeBaseLinks.creditCardPaymentInfoUrl;
                visaCheckoutPaymentInfoUrl = knowledgeBaseLinks.visaCheckoutPaymentInfoUrl;
                paypalPaymentInfoUrl = knowledgeBaseLinks.paypalPaymentInfoUrl;
                mitavikWalletPaymentInfoUrl = knowledgeBaseLinks.mitavikWalletPaymentInfoUrl;
                masterPassPaymentInfoUrl = knowledgeBaseLinks.masterPassPaymentInfoUrl;

                // The SDK URL, checkout id, consumer key and callback URL all come from the same
                // configuration response.
                masterPassSdkUrl = getConversation().getSystemConfiguration().getMasterPassSdkUrl();
                masterPassMerchantCheckoutId = getConversation().getSystemConfiguration().getMasterPassMerchantCheckoutId();
                masterPassMerchantConsumerKey = getConversation().getSystemConfiguration().getMasterPassMerchantConsumerKey();

                masterPassCallBackUrl = getConversation().getSystemConfiguration().getMasterPassCallBackUrl();

                // Logs only whether the Visa key is present, never the key itself.
                Log.d("Payment Methods", "visaCheckoutApiKey :" + (visaCheckoutApiKey != null ? "set" : "null"));
            }
        };
        // The configuration request is issued before the permission check, so it runs even when
        // the error dialog is shown instead of the UI.
        apiCall(new GetConfigurationConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
        // check user session and permission
        if (getSession(UserSession.class) != null && !getSession(UserSession.class).record.getPaymentMethods().isAllowsUpdates())
        {
            // display error message
            OKDialog.show(this, "company_subaccount_user_error_dialog",
                    // Dialog id to identify generally
                    // called
                    // type of dialog
                    getString(R.string.settings_payment_method_company_subaccount_user_error_dialog_message));
        }
        else
        {
            // display details if user is authorized
            initUI();
        }

        // Notifications are fetched for the PaymentMethods operation, unless an earlier successful
        // fetch has already set the static flag.
        if (!isNotificationDisplayed)
            getNotifications(AndroidRestCommunicator.AppOperation.PaymentMethods);

    }

    // ----------------------------------------------------------------------------------------------------------------
    // resume
    @Override
    public void onResume()
    {
        // Runs after onCreate and after each return from a sub-screen or SDK launched for result.
        super.onResume();

        // Repeats the permission check from onCreate. Returning early matters because initUI did
        // not run and every view field is still null.
        if (getSession(UserSession.class) != null && !getSession(UserSession.class).record.getPaymentMethods().isAllowsUpdates())
        {
            return;
        }

        // assign local variables
        data = (PaymentMethodSettingsActivityInstanceState) instanceState;

        // With nothing loaded, it fetches over the network. Otherwise it repopulates the sections
        // from the cached payment methods and reveals the content without a request.
        if (data == null || data.paymentMethods == null)
        {
            // fetch fresh data
            loadPaymentMethods();
        }
        else
        {
            // populate the page
            populatePayPal();

            // hide loading view
            loadingView.hide();

            // show entire scroll view
            show(sectionContainerScrollView);
        }

        // onActivityResult runs before onResume, so a payment added in add-payment mode is already
        // flagged here, and the screen leaves right away.
        if (isAddPayment && isPaymentAdded)
        {

            onBackPressed();

        }

        // Registration mode does the same, but onBackPressed sends it on to the main tabs.
        if (isRegistration && isPaymentAdded)
        {
            onBackPressed();

        }

    }

    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // Resets the add-payment state so that the next launch of this screen starts clean.
        isAddPayment = false;
        isPaymentAdded = false;

        if (isRegistration)
        {
            isRegistration = false;
            // In the registration flow, the user continues to MainTabContainer instead of the
            // previous screen. The flag is cleared first so this redirect happens only once.
            startActivity(new Intent(this, MainTabContainer.class));

        }
        else
        {
            // All other cases use the default back behavior.
            super.onBackPressed();
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // create custom UI
    private void initUI()
    {

        // bind master views
        sectionContainerScrollView = (ScrollView) findViewById(R.id.settings_payment_method_section_container_scrollview);

        // No click listener is set on this button here. checkoutWithVisa(View) has the signature
        // of a layout onClick handler.
        checkoutWithVisaButton = (VisaPaymentButton) findViewById(R.id.settings_payment_method_visacheckout_sign_up_button);

        // bind sections
        walletSectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_wallet_section_linearlayout);

        // Each section is looked up by id; the optional sections are shown or hidden later from
        // the payment-options response.
        paypalSectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_paypal_section_linearlayout);
        creditCardSectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_creditcard_section_linearlayout);
        visaCheckoutSectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_visa_section_linearlayout);

        // Uses the same id as walletSectionLinearLayout.
        walletNotRegisteredSectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_wallet_section_linearlayout);
        walletNotRegisteredSubsectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_wallet_not_registered_subsection_linearlayout);
        walletRegisteredSubsectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_wallet_registered_subsection_linearlayout);
        paypalNotRegisteredSubsectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_paypal_not_registered_subsection_linearlayout);
        paypalRegisteredSubsectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_paypal_registered_subsection_linearlayout);

        // Toggled by isMasterPassAccepted in loadPaymentMethods.
        masterPassSectionLinearLayout = (LinearLayout) findViewById(R.id.settings_payment_method_masterpass_linearlayout);

        // bind buttons
        walletSignUpButton = (Button) findViewById(R.id.settings_payment_method_wallet_sign_up_button);

        // The PayPal sign-up and unlink buttons live in separate subsections; populatePayPal
        // always shows the not-registered one.
        paypalSignUpButton = (Button) findViewById(R.id.settings_payment_method_paypal_sign_up_button);

        addCreditCardButton = (Button) findViewById(R.id.settings_payment_method_add_creditcard_button);

        editWalletButton = (Button) findViewById(R.id.settings_payment_method_wallet_modify_button);

        // Every button bound here is handled in the shared onClick, which compares view identity.
        paypalUnlinkButton = (Button) findViewById(R.id.settings_payment_method_paypal_unlink_button);

        // Each info icon is reset to blue when the UI is built, so a gray icon marks one tapped
        // since then.
        infoCredit = (ImageView) findViewById(R.id.settings_moreinfo_credit_imageButton);
        infoCredit.setImageResource(R.drawable.moreinfobutton_blue);
        infoCredit.setOnClickListener(this);

        infoVisa = (ImageView) findViewById(R.id.settings_moreinfo_visa_imageButton);
        infoVisa.setImageResource(R.drawable.moreinfobutton_blue);
        infoVisa.setOnClickListener(this);

        infoPaypal = (ImageView) findViewById(R.id.settings_moreinfo_paypal_imageButton);
        infoPaypal.setImageResource(R.drawable.moreinfobutton_blue);
        infoPaypal.setOnClickListener(this);

        infoWallet = (ImageView) findViewById(R.id.settings_moreinfo_wallet_imageButton);
        infoWallet.setImageResource(R.drawable.moreinfobutton_blue);
        infoWallet.setOnClickListener(this);

        // bind global state views
        loadingView = (LoadingView) findViewById(R.id.settings_payment_method_loadingview);

        // bind listeners
        walletSignUpButton.setOnClickListener(this);
        // The buttons share one listener; onClick branches on the view that was clicked.
        paypalSignUpButton.setOnClickListener(this);
        addCreditCardButton.setOnClickListener(this);
        editWalletButton.setOnClickListener(this);
        paypalUnlinkButton.setOnClickListener(this);

        // on retry
        loadingView.setRetryRunnable(new Runnable()
        {
            // The retry action on the loading view reruns the same two-step options-then-methods
            // load.
            @Override
            public void run()
            {
                loadPaymentMethods();
            }
        });

        // Edit the payment method passed in through the intent
        if (getIntent() != null && getIntent().hasExtra(EDIT_PAYMENT_METHOD))
        {
            // Deserializes the extra into a fresh PaymentMethodsSortedList using the serializer
            // from Pancake.make(JsonSerializer.class).
            PaymentMethods.PaymentMethodsSortedList paymentData = new PaymentMethods.PaymentMethodsSortedList();

            paymentData = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(EDIT_PAYMENT_METHOD), paymentData);

            // The billing type is compared case-insensitively with "CreditCard". Otherwise, a
            // non-null wallet opens the wallet editor; if neither holds, nothing is opened.
            if (paymentData.getBillingType().equalsIgnoreCase("CreditCard"))
            {
                PaymentMethods.CardInfo cardInfo = paymentData.getCreditCard();

                // start payment activity
                Intent intent = new Intent(PaymentMethodSettingsActivity.this, CreditCardSettingsActivity.class);
                // The card editor receives the card as JSON. TAG_NUMBER_OF_CARDS is fixed at 0
                // here, while editCreditCard passes the loaded count.
                intent.putExtra("TAG_CARD", Pancake.make(JsonSerializer.class).serialize(cardInfo));
                intent.putExtra("TAG_NUMBER_OF_CARDS", 0);
                // Tells the card editor whether the user also has PayPal.
                intent.putExtra("TAG_HAS_PAYPAL", paymentData.getPayPal() != null);

                // Request code 0 sends the result to the final branch of onActivityResult, which
                // only sets isPaymentAdded in add or registration mode.
                startActivityForResult(intent, 0);
            }
            else if (paymentData.getWallet() != null)
            {
                // The wallet editor opens through the same path as the edit-wallet button.
                editWalletButtonClicked();
            }

        }

        //masterPass bind UI
        masterPassButton = (ImageView) findViewById(R.id.settings_payment_method_masterpass_connect_button);

        // The MasterPass info icon follows the same blue-to-gray pattern as the other info icons.
        infoMasterPass = (ImageView) findViewById(R.id.settings_moreinfo_masterpass_imageButton);
        infoMasterPass.setImageResource(R.drawable.moreinfobutton_blue);
        infoMasterPass.setOnClickListener(this);

        // If the user has cards, the click confirms which card MasterPass will mention before
        // pairing; with no cards, it pairs straight away. For example, [Secondary Visa 1111,
        // Primary Amex 2222] is swapped so that the dialog names Amex 2222.
        masterPassButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Needs data.paymentMethods to be loaded already, since getCards() is called on it
                // directly.
                PaymentMethods.CardInfo[] cardInfo = data.paymentMethods.getCards();
                if (cardInfo.length > 0)
                {
                    if (cardInfo.length > 1)
                    {
                        // The reorder only checks index 0; when that card is Secondary, it swaps
                        // indices 0 and 1 so the primary card comes first.
                        if (cardInfo[0].getCardStatus() == PaymentMethods.CardInfo.CardStatus.Secondary)
                        {
                            // just swap them
                            PaymentMethods.CardInfo temp = cardInfo[0];
                            cardInfo[0] = cardInfo[1];
                            cardInfo[1] = temp;
                        }
                    }

                    // The message is formatted with the first card's brand and last four digits;
                    // the Continue button leads to onMasterPassClick through confirmMasterPass.
                    ConfirmDialog.show(PaymentMethodSettingsActivity.this,
                            "masterpass_confirm_dialog",
                            getString(R.string.settings_payment_method_masterpass_confirm_dialog_header),
                            String.format(getString(R.string.settings_payment_method_masterpass_confirm_dialog_text),
                                    cardInfo[0].getCardBrand(), cardInfo[0].getLast4Digits()),
                            ConfirmDialog.ConfirmDialogModes.CancelContinue);
                }
                else
                    onMasterPassClick();
            }
        });
    }

    // ################################################################################################################
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The menu info is cast to AdapterView.AdapterContextMenuInfo, so this menu must be
        // registered on an AdapterView whose positions line up with getCards().
        if (item.getItemId() == MENU_EDIT)
        {
            // Opens the card editor for the long-pressed position.
            editCreditCard(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        }
        else if (item.getItemId() == MENU_SWAP)
        {
            // A swap needs no position, because it always exchanges the two stored cards.
            onSwapCardsButton();
        }
        else if (item.getItemId() == MENU_DELETE)
        {
            // The last card can never be deleted. With one card, an explanation is shown; with
            // two, a confirmation follows.
            if (data.paymentMethods.getCards().length < 2)
            {
                OKDialog.show(this, "cannot_delete_dialog", getString(R.string.settings_credit_card_cannot_delete_last_card_error));
            }
            else
            {
                // Saves the position for confirmDeleteListener, which reads it when the user
                // answers Yes.
                requestDeleteIndex = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;

                ConfirmDialog.show(this, "delete_confirm_dialog", getString(R.string.settings_credit_card_confirm_delete_message),
                        ConfirmDialog.ConfirmDialogModes.NoYes);
            }
        }

        // Returns true for every item, including ids that match no branch, so the event is always
        // treated as consumed.
        return true;
    }

    // ################################################################################################################
    // on click callbacks
    @Override
    public void onClick(View v)
    {
        // Each branch sends an analytics event, flushes pending local hits, sends a screen view
        // hit, and then runs its action.
        if (v == addCreditCardButton)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("Add Credit card clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // The limit is two cards: adding is allowed with 0 or 1, and a third attempt shows an
            // alert.
            if (data.paymentMethods.getCards().length < 2)
            {
                onAddCreditCardButton();
            }
            else
            {
                OKDialog.show(this, "payment_method_alert_dialog", getString(R.string.settings_payment_method_no_more_credit_card_header_text),
                        getString(R.string.settings_payment_method_no_more_credit_card_text));
            }

        }
        else if (v == walletSignUpButton)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("On sign up wallet clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // A wallet can be created only once, and only if the user already has at least one
            // card or PayPal to fund it.
            if (data.paymentMethods.getWallet() == null)
            {
                // check if pre conditon to create wallet is met
                if (data.paymentMethods.getCards().length == 0 && data.paymentMethods.getPayPal() == null)
                {
                    OKDialog.show(this, "payment_method_alert_dialog",
                            getString(R.string.settings_payment_method_no_payment_method_wallet_header_text),
                            getString(R.string.settings_payment_method_no_payment_method_wallet_text));
                }
                else
                {
                    onWalletSignUpButton();
                }
            }
            else
            {
                OKDialog.show(this, "payment_method_alert_dialog", getString(R.string.settings_payment_method_no_more_wallet_header_text),
                        getString(R.string.settings_payment_method_no_more_wallet_text));
            }

        }
        else if (v == paypalSignUpButton)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("Add paypal sign up clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // PayPal can be linked only once; a second attempt shows an alert.
            if (data.paymentMethods.getPayPal() == null)
            {
                onPaypalSignUpButton();
            }
            else
            {
                OKDialog.show(this, "payment_method_alert_dialog", getString(R.string.settings_payment_method_no_more_paypal_header_text),
                        getString(R.string.settings_payment_method_no_more_paypal_text));
            }

        }
        else if (v == editWalletButton)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("Edit wallet button clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // Opens the wallet editor without any check, unlike the sign-up button.
            editWalletButtonClicked();
        }
        else if (v == paypalUnlinkButton)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("Unlink paypal button clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // Unlinking goes through a confirmation dialog first.
            unlinkPayPalButtonClicked();

        }
        else if (v == infoCredit)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("On credit info clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // The info icons only log analytics and open their help page; none of them read
            // data.paymentMethods.
            onInfoCreditButton();

        }
        else if (v == infoVisa)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("On info Visa clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            onInfoVisaButton();

        }
        else if (v == infoPaypal)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("On Pay pal info Clicked clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            onInfoPaypalButton();

        }
        else if (v == infoWallet)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("On wallet info clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            onInfoWalletButton();

        }
        else if (v == infoMasterPass)
        {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("On MasterPass clicked").build());
            // Dispatch any hits that have not been dispatched yet.
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            // Send a screen view hit.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // The MasterPass info icon opens its help page; the MasterPass connect button has its
            // own listener in initUI.
            onInfoMasterPassButton();

        }
    }

    // ################################################################################################################
    // button callbacks

    private void editCreditCard(int requestedIndex)
    {

        // Opening the editor from the context menu sends its own analytics event.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Edit Credit card Clicked").build());
        // Dispatch any hits that have not been dispatched yet.
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        // Send a screen view hit.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // start payment activity
        Intent intent = new Intent(PaymentMethodSettingsActivity.this, CreditCardSettingsActivity.class);
        // requestedIndex is the context menu position, used directly as an index into the cards
        // array.
        intent.putExtra("TAG_CARD", Pancake.make(JsonSerializer.class).serialize(data.paymentMethods.getCards()[requestedIndex]));
        // The editor receives the actual card count, so it knows whether the user has a second
        // card.
        intent.putExtra("TAG_NUMBER_OF_CARDS", data.paymentMethods.getCards().length);
        intent.putExtra("TAG_HAS_PAYPAL", data.paymentMethods.getPayPal() != null);

        // Request code 0, like the other in-app sub-screens.
        startActivityForResult(intent, 0);

    }

    // ################################################################################################################
    // handle internal result from credit card activty
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Here the Intent parameter shadows the field, so this.data is the instance state and data
        // is the returned Intent.
        if (requestCode == VISA_CHECKOUT_REQUEST_CODE)
        {
            Log.d(TAG, "Result got back from Visa Checkout SDK");
            // The Visa result is used only when payment methods state exists and the SDK returned
            // an Intent.
            if(this.data != null) {

                if (data != null) {

                    // A "visaPaymentSummary" parcelable means the user completed checkout. Without
                    // it, the Intent carries "visaValidationResults" instead.
                    if (data.getParcelableExtra("visaPaymentSummary") != null) {
                        final VisaPaymentSummary visaPaymentSummary =
                                (VisaPaymentSummary) data.getParcelableExtra("visaPaymentSummary");
                        if (visaPaymentSummary != null) {
                            // When the server accepts the Visa card, the screen reports RESULT_OK
                            // to its caller and closes.
                            AndroidRestHandler handler = new AndroidRestHandler<PostPaymentMethodVisaCheckoutConversation>() {
                                @Override
                                public void onSuccess() {

                                    // -1 has the value of Activity.RESULT_OK.
                                    setResult(-1);

                                    finish();
                                }

                                @Override
                                public void onFailure() {

                                    super.onFailure();
                                }
                            };

                            // Wraps the SDK's call id, encrypted key and encrypted payment data
                            // into a single record, always marked Primary.
                            VisaCardRecords visaCardRecords = new VisaCardRecords();
                            VisaCardRecord visaCardRecord = new VisaCardRecord();
                            visaCardRecord.setCallId(visaPaymentSummary.getCallId());
                            visaCardRecord.setEncKey(visaPaymentSummary.getEncKey());
                            visaCardRecord.setEncPaymentData(visaPaymentSummary.getEncPaymentData());
                            visaCardRecords.setVisaCardRecords(visaCardRecord);
                            visaCardRecords.setCardStatus(VisaCardRecords.CardStatus.Primary);

                            int numberOfCards = this.data.paymentMethods.getCards().length ;

                            PostPaymentMethodVisaCheckoutConversation conversation = new PostPaymentMethodVisaCheckoutConversation();
                            conversation.setRecord(visaCardRecords);

                            // The Visa registration request keeps the loading indicator visible.
                            apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
                        }

                    } else {
                        final String validationResults = data.getStringExtra("visaValidationResults");
                    }
                }
            }

            // The add flag is set whenever a Visa result arrives, including a canceled one.
            if (isAddPayment)
            {
                isPaymentAdded = true;
            }

            if (isRegistration)
            {
                isPaymentAdded = true;
            }

            // refresh if we have some results
            if (resultCode != RESULT_CANCELED)
            {
                // The screen refreshes unless the SDK reported RESULT_CANCELED.
                refreshActivity();
            }
        }
        else if (requestCode == MASTERPASS_REQUEST_CODE)
        {
            // Only RESULT_OK from the MasterPass light box is processed; any other result code is
            // ignored.
            if (resultCode == RESULT_OK)
            {
                // Get raw payment method data value
                String paymentMethod = null;
                if (data != null)
                {
                    // The light box returns its outcome as a JSON string in the "result" extra.
                    paymentMethod = data.getStringExtra("result");
                }

                try
                {
                    // The JSON must contain "status"; if it is missing, getString throws
                    // JSONException, which the catch below logs.
                    JSONObject jsonObject = new JSONObject(paymentMethod);
                    String status = jsonObject.getString("status");
                    if (status != null)
                    {
                        // On "success", registration mode flags the addition so onResume can move
                        // on; otherwise the screen closes right away.
                        if (status.equalsIgnoreCase("success"))
                        {
                            if (isRegistration)
                            {
                                isPaymentAdded = true;
                            }
                            else
                            {
                                finish();
                            }

                        }
                        else if (status.equalsIgnoreCase("failure"))
                        {
                            // On "failure", the JSON must also contain "ErrorMessage", which
                            // becomes the dialog text.
                            final String errorMessage = jsonObject.getString("ErrorMessage");

                            // The alert goes through a Handler and is shown 100 ms later, instead
                            // of inline during result delivery.
                            new Handler().postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    OKDialog.show(PaymentMethodSettingsActivity.this, "payment_method_alert_dialog",
                                            getString(R.string.settings_payment_method_master_pass_header_text), errorMessage);
                                }
                            }, 100);
                        }
                    }

                }
                catch (JSONException e)
                {
                    // Parse errors are only printed, and no dialog is shown.
                    e.printStackTrace();
                }

            }
        }
        //----------------------------------------------------------------------------------------------
        else
        {
            // Request code 0 from the card, wallet and PayPal screens lands here. In add or
            // registration mode, it flags the addition whatever the result code.
            if (isAddPayment)
            {
                isPaymentAdded = true;
            }

            if (isRegistration)
            {
                isPaymentAdded = true;
            }
        }

    }

    /**
     * A null cards array counts as zero cards. The card editor gets that count and whether PayPal
     * is linked.
     */
    private void onAddCreditCardButton()
    {
        int numberOfCards;

        if (data.paymentMethods.getCards() != null)
        {
            numberOfCards = data.paymentMethods.getCards().length;
        }
        else
        {
            numberOfCards = 0;
        }

        // start payment activity
        Intent intent = new Intent(this, CreditCardSettingsActivity.class);
        intent.putExtra("TAG_HAS_PAYPAL", data.paymentMethods.getPayPal() != null);
        intent.putExtra("TAG_NUMBER_OF_CARDS", numberOfCards);

        // Uses request code 0, so the result is handled by the final branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * Turns the icon gray and opens the help page. The URL is null if the configuration has not
     * loaded.
     */
    private void onInfoCreditButton()
    {
        infoCredit.setImageResource(R.drawable.moreinfobutton_gray);
        Intent intent = new Intent(PaymentMethodSettingsActivity.this, AboutActivity.class);
        intent.putExtra("TITLE", "Credit Cards");
        intent.putExtra("URL", creditCardPaymentInfoUrl);
        startActivity(intent);
    }

    /**
     * Same flow for Visa Checkout help.
     */
    private void onInfoVisaButton()
    {
        infoVisa.setImageResource(R.drawable.moreinfobutton_gray);
        Intent intent = new Intent(PaymentMethodSettingsActivity.this, AboutActivity.class);
        intent.putExtra("TITLE", "Visa Checkout");
        intent.putExtra("URL", visaCheckoutPaymentInfoUrl);
        startActivity(intent);
    }

    /**
     * Same flow for PayPal help.
     */
    private void onInfoPaypalButton()
    {
        infoPaypal.setImageResource(R.drawable.moreinfobutton_gray);
        Intent intent = new Intent(PaymentMethodSettingsActivity.this, AboutActivity.class);
        intent.putExtra("TITLE", "About Paypal");
        intent.putExtra("URL", paypalPaymentInfoUrl);
        startActivity(intent);
    }

    /**
     * Same flow for wallet help.
     */
    private void onInfoWalletButton()
    {
        infoWallet.setImageResource(R.drawable.moreinfobutton_gray);
        Intent intent = new Intent(PaymentMethodSettingsActivity.this, AboutActivity.class);
        intent.putExtra("TITLE", "About Wallet");
        intent.putExtra("URL", mitavikWalletPaymentInfoUrl);
        startActivity(intent);
    }

    /**
     * Same flow for MasterPass help.
     */
    private void onInfoMasterPassButton()
    {
        infoMasterPass.setImageResource(R.drawable.moreinfobutton_gray);
        Intent intent = new Intent(PaymentMethodSettingsActivity.this, AboutActivity.class);
        intent.putExtra("TITLE", "About MasterPass");
        intent.putExtra("URL", masterPassPaymentInfoUrl);
        startActivity(intent);
    }

    /**
     * No card data is set on the conversation here. After the server succeeds, the local array is
     * swapped and its statuses rewritten; for example, [A Primary, B Secondary] becomes [B
     * Primary, A Secondary].
     */
    private void onSwapCardsButton()
    {
        AndroidRestHandler handler = new AndroidRestHandler<PutPaymentMethodCreditCardConversation>()
        {
            @Override
            public void onSuccess()
            {
                // swap values
                PaymentMethods.CardInfo[] copyCardArray = data.paymentMethods.getCards();
                // Indices 0 and 1 are exchanged; the request is only sent when at least two cards
                // exist.
                PaymentMethods.CardInfo temp = copyCardArray[0];

                copyCardArray[0] = copyCardArray[1];
                copyCardArray[1] = temp;
                // Statuses are set by position, so index 0 is always Primary after a swap.
                copyCardArray[0].setCardStatus(PaymentMethods.CardInfo.CardStatus.Primary);
                copyCardArray[1].setCardStatus(PaymentMethods.CardInfo.CardStatus.Secondary);
            }

            // Replaces the base failure handling with an empty body, so a failed swap shows
            // nothing and leaves the cards unchanged.
            @Override
            public void onFailure()
            {

            }
        };

        // With fewer than two cards there is nothing to swap, so no request is sent.
        if (data.paymentMethods.getCards().length > 1)
        {
            apiCall(new PutPaymentMethodCreditCardConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);// always show loading on this

        }
    }

    /**
     * The wallet editor reports back through request code 0.
     */
    private void editWalletButtonClicked()
    {
        // start Activity
        startActivityForResult(new Intent(this, WalletEditReloadActivity.class), 0);
    }

    /**
     * The dialog id must match the one given to unlinkWalletConfirmDialogOnButtonListener, which
     * performs the unlink.
     */
    private void unlinkPayPalButtonClicked()
    {
        ConfirmDialog.show(this, "unlink_wallet_confirm_dialog", getString(R.string.settings_payment_method_unlink_paypal_confirm_dialog_title),
                getString(R.string.settings_payment_method_unlink_paypal_confirm_dialog_message), ConfirmDialog.ConfirmDialogModes.NoYes);
    }

    //-------------------------------------masterPass----------------------------------------------------------//

    private String masterPassMerchantCheckoutId = null;

    /**
     * Copied from the configuration response together with the checkout id.
     */
    private String masterPassMerchantConsumerKey = null;

    /**
     * Replaced on every pairing call. It is used as both the pairing token and the checkout
     * request token.
     */
    private String masterPassParingToken = null;

    /**
     * Base callback URL from configuration; onMasterPassClick appends query parameters to it.
     */
    private String masterPassCallBackUrl = null;

    /**
     * Connect button; its listener asks for confirmation when cards exist.
     */
    private ImageView masterPassButton = null;

    /**
     * Request code that routes the light box result to the MasterPass branch of onActivityResult.
     */
    private int MASTERPASS_REQUEST_CODE = 7777;

    /**
     * Bundle key for the client id given to MPLightBox.
     */
    private String CLIENT_ID_EXTRA = "ClientId";

    /**
     * Client id that comes with the pairing token.
     */
    private int clientId;

    /**
     * Bundle key for the configured SDK URL.
     */
    private String MASTERPASS_SDK_URL = "MasterPass_sdk_url";

    /**
     * Requests a fresh pairing token on each call. On success, it builds the light box parameters
     * and opens MPLightBox for result; if no token comes back, it shows an alert instead.
     */
    private void onMasterPassClick()
    {

        // get fresh data everytime
        // go ahead and make the conversation call
        AndroidRestHandler handler = new AndroidRestHandler<GetMasterPassPairingTokenConversation>()
        {
            @Override
            public void onSuccess()
            {

                // The connect analytics event is sent only after the token request succeeds.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("MasterPass Connect button clicked").build());
                // Dispatch any hits that have not been dispatched yet.
                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                // Send a screen view hit.
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());


                // assign master pass paring token
                masterPassParingToken = getConversation().getMasterPassPairingToken().getPairingToken();

                // A success response can still carry a null token; that case gets its own
                // analytics event and an alert.
                if (masterPassParingToken != null)
                {

                    clientId = getConversation().getMasterPassPairingToken().getClientId();

                    // Create a "LightBox Params" object
                    LightBoxParams lightBoxParams = new LightBoxParams();

                    // Create Details object and pass to LightBoxParams object
                    Details details = new Details();
                    // The base URL gets a query string appended with "?", so it must not already
                    // have one. For example, base B with client id 42 becomes
                    // B?express=true&ClientId=42.
                    details.callbackUrl = masterPassCallBackUrl + "?express=true" + "&" + "ClientId=" + clientId;
                    details.merchantCheckoutId = masterPassMerchantCheckoutId;
                    details.pairingRequestToken = masterPassParingToken;
                    // The same token fills both the pairing and the checkout fields.
                    details.checkoutRequestToken = masterPassParingToken;
                    lightBoxParams.setDetails(details);

                    // Add requestedDataType to a LightBoxParams object
                    List<String> requestedDataType = new ArrayList<String>();
                    // Asks MasterPass for the profile, address and card data types.
                    requestedDataType.add(MPManager.DATA_TYPE_PROFILE);
                    requestedDataType.add(MPManager.DATA_TYPE_ADDRESS);
                    requestedDataType.add(MPManager.DATA_TYPE_CARD);
                    lightBoxParams.setRequestedDataTypes(requestedDataType);

                    // add Allowed card type
                    List<String> allowedCardType = new ArrayList<String>();
                    // Allows the same four card brands that the Visa merchant info accepts.
                    allowedCardType.add(MPManager.CARD_TYPE_VISA);
                    allowedCardType.add(MPManager.CARD_TYPE_AMEX);
                    allowedCardType.add(MPManager.CARD_TYPE_DISCOVER);
                    allowedCardType.add(MPManager.CARD_TYPE_MASTERCARD);
                    lightBoxParams.setAllowedCardType(allowedCardType);

                    // Passing commonly used values to lightBoxParams object
                    lightBoxParams.setRequestPairing(true);
                    lightBoxParams.setRequestExpressCheckout(true);
                    lightBoxParams.setVersion(MPManager.MP_VERSION);
                    lightBoxParams.setType(MPLightBox.MPLightBoxType.MPLightBoxTypeConnect);
                    lightBoxParams.setRequestExpressCheckout(true);

                    // Create a WebView object and pass the type and LightBoxParams
                    WebViewOptions options = new WebViewOptions(MPLightBox.MPLightBoxType.MPLightBoxTypeConnect, lightBoxParams);

                    // initite the Intent and open MPLightBox
                    Intent intent = new Intent(PaymentMethodSettingsActivity.this, MPLightBox.class);

                    // Create a bundle and add WebView object and pairing token
                    Bundle bundle = new Bundle();
                    // The bundle carries the client id, the SDK URL and the serialized
                    // WebViewOptions under "options".
                    bundle.putInt(CLIENT_ID_EXTRA, clientId);
                    bundle.putString(MASTERPASS_SDK_URL, masterPassSdkUrl);
                    bundle.putSerializable("options", options);
                    intent.putExtras(bundle);

                    // Display the MasterPass light box
                    startActivityForResult(intent, MASTERPASS_REQUEST_CODE);
                }
                else
                {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button click").setAction("MasterPass Pairing token null").build());
                    // Dispatch any hits that have not been dispatched yet.
                    GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                    // Send a screen view hit.
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());


                    OKDialog.show(PaymentMethodSettingsActivity.this, "payment_method_alert_dialog", getString(R.string.settings_payment_method_master_pass_header_text),
                            getString(R.string.settings_payment_method_masterpass_pairing_token_null));
                }

            }

            @Override
            public void onFailure()
            {

                // After the base failure handling, logs the raw server response.
                super.onFailure();
                Log.d("Result", getConversation().getResponse().getRawResponse());

            }
        };
        // Pairing keeps the loading indicator visible while the token is fetched.
        apiCall(new GetMasterPassPairingTokenConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);// always show loading on this

    }

    // ################################################################################################################
    // api calls
    private void loadPaymentMethods()
    {
        // show loading view
        loadingView.show();

        // hide all sections
        hide(sectionContainerScrollView);

        // Before loading, the add button and the PayPal subsections are reset, and the wallet
        // registered subsection is hidden.
        show(addCreditCardButton);

        hide(walletRegisteredSubsectionLinearLayout);

        hide(paypalRegisteredSubsectionLinearLayout);

        hide(paypalNotRegisteredSubsectionLinearLayout);


        // payment methods
        AndroidRestHandler paymentMethodsHandler = new AndroidRestHandler<GetPaymentMethodsConversation>()
        {
            // Stores the payment methods in data and enables the add button only for 0 or 1 cards.
            // PayPal is then repopulated and the content revealed.
            @Override
            public void onSuccess()
            {
                // assign local variables
                data.paymentMethods = getConversation().getPaymentMethods();

                // disable add button if user already has two credit cards
                if (data.paymentMethods.getCards().length > 1)
                {
                    // Two or more cards disable adding, matching the limit in onClick.
                    addCreditCardButton.setEnabled(false);
                }
                else
                {
                    addCreditCardButton.setEnabled(true);
                }

                // populate paypal
                populatePayPal();

                // hide loading view
                loadingView.hide();

                // show entire scroll view
                show(sectionContainerScrollView);
            }

            @Override
            public void onFailure()
            {
                // Shows the error state; its retry action, set in initUI, calls loadPaymentMethods
                // again.
                loadingView.showError();

                super.onFailure();
            }
        };

        // payment options decide which sections are shown, then payment methods are loaded
        AndroidRestHandler paymentHandler = new AndroidRestHandler<GetPaymentOptionsConversation>()
        {
            // Each optional section is shown or hidden from the options response. The
            // payment-methods request is chained from here, so methods always load after options.
            @Override
            public void onSuccess()
            {
                if (getConversation().isPaypalAccepted())
                    show(paypalSectionLinearLayout);
                else
                    hide(paypalSectionLinearLayout);

                if (getConversation().isVisaCheckoutAccepted())
                    show(visaCheckoutSectionLinearLayout);
                else
                    hide(visaCheckoutSectionLinearLayout);
                // The wallet section is shown whenever wallet options are present, whatever the
                // other flags say.
                if (getConversation().getWalletOptions() != null)
                    show(walletSectionLinearLayout);
                else
                    hide(walletSectionLinearLayout);

                if (getConversation().isMasterPassAccepted() )
                    show(masterPassSectionLinearLayout);
                else
                    hide(masterPassSectionLinearLayout);

                GetPaymentMethodsConversation conversation = new GetPaymentMethodsConversation();
                // NeverShow is used because loadingView already covers the screen during the whole
                // chain.
                apiCall(conversation, paymentMethodsHandler, AndroidRestCommunicator.LoadingModes.NeverShow);
            }

            @Override
            public void onFailure()
            {
                loadingView.showError();

                super.onFailure();
            }
        };
        // This first step of the chain also uses NeverShow for the same reason.
        apiCall(new GetPaymentOptionsConversation(), paymentHandler, AndroidRestCommunicator.LoadingModes.NeverShow);
    }

    /**
     * Puts the primary card first when the user has two or more cards. The add button is shown
     * whether or not a reorder happened.
     */
    private void populateCreditCards()
    {
        PaymentMethods.CardInfo[] copyCardArray = data.paymentMethods.getCards();

        if (copyCardArray.length > 1)
        {
            // Only index 0 is checked; a Secondary card there swaps places with index 1.
            if (copyCardArray[0].getCardStatus() == PaymentMethods.CardInfo.CardStatus.Secondary)
            {
                // just swap them
                PaymentMethods.CardInfo temp = copyCardArray[0];
                copyCardArray[0] = copyCardArray[1];
                copyCardArray[1] = temp;
            }

            // show add button mode
            show(addCreditCardButton);


        }
        else
        {
            // show add button
            show(addCreditCardButton);


        }
    }

    /**
     * Shows the wallet sign-up sections only when the user has at least one card; otherwise both
     * are hidden.
     */
    private void populateWallet()
    {
        // check if user has any credit card
        if (data.paymentMethods.getCards().length > 0)
        {
            show(walletNotRegisteredSectionLinearLayout);
            show(walletNotRegisteredSubsectionLinearLayout);

        }
        else
        {
            hide(walletNotRegisteredSectionLinearLayout);
            hide(walletNotRegisteredSubsectionLinearLayout);
        }

    }


    /**
     * Always shows the PayPal not-registered subsection, whether or not PayPal is linked.
     */
    private void populatePayPal()
    {
        show(paypalNotRegisteredSubsectionLinearLayout);

    }

    // ################################################################################################################
    // navigation
    private void onWalletLearnMoreButton()
    {
        // start aboutWalletActivity
        startActivity(new Intent(this, AboutWalletActivity.class));
    }

    /**
     * Wallet sign-up returns through request code 0.
     */
    private void onWalletSignUpButton()
    {
        // start Activity
        startActivityForResult(new Intent(this, WalletSignUpActivity.class), 0);
    }

    private void onPaypalSignUpButton()
    {
        // launch paypal pre-approval

        Intent verifyIntent = new Intent(this, PaypalPreapprovalActivity.class);
        // This flag tells the pre-approval screen that it is creating a payment method.
        verifyIntent.putExtra("TAG_CREATE_PAYMENT_METHOD", true);

        startActivityForResult(verifyIntent, 0);

        // assign intent flag true in preapproval activity to indicate creating payment method

    }
    //-----------------------visaCheckOut-------------------------------------

    private void visaCheckout()
    {
        // Sends analytics before handing control to the Visa SDK.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Visa Checkout Clicked").build());
        // Dispatch any hits that have not been dispatched yet.
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        // Send a screen view hit.
         mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Uses the SANDBOX environment config. The API key is applied to it only when
        // configuration has provided one.
        VisaEnvironmentConfig sandboxEnv = VisaEnvironmentConfig.SANDBOX;
        if(visaCheckoutApiKey != null) {
            sandboxEnv.setMerchantApiKey(visaCheckoutApiKey);
        }

        // Passing VISA_CHECKOUT_REQUEST_CODE makes the SDK result arrive in the matching branch of
        // onActivityResult.
        VisaMcomLibrary.getLibrary(this, sandboxEnv).checkoutWithPayment(getPaymentInfo(), VISA_CHECKOUT_REQUEST_CODE);
    }

    /**
     * Follows the MasterPass pattern: with cards, it puts the primary first and asks for
     * confirmation; with none, it starts Visa Checkout right away.
     */
    public void checkoutWithVisa(View view)
    {
        PaymentMethods.CardInfo[] cardInfo = data.paymentMethods.getCards();
        if (cardInfo.length > 0)
        {
            if (cardInfo.length > 1)
            {
                // When index 0 is Secondary, swapping it with index 1 makes the dialog name the
                // primary card.
                if (cardInfo[0].getCardStatus() == PaymentMethods.CardInfo.CardStatus.Secondary)
                {
                    // just swap them
                    PaymentMethods.CardInfo temp = cardInfo[0];
                    cardInfo[0] = cardInfo[1];
                    cardInfo[1] = temp;
                }
            }

            // The Continue button reaches visaCheckout through confirmVisaCheckOut.
            ConfirmDialog.show(PaymentMethodSettingsActivity.this,
                    "visacheckout_confirm_dialog",
                    getString(R.string.settings_payment_method_visacheckout_confirm_dialog_header),
                    String.format(getString(R.string.settings_payment_method_visacheckout_confirm_dialog_text),
                            cardInfo[0].getCardBrand(), cardInfo[0].getLast4Digits()),
                    ConfirmDialog.ConfirmDialogModes.CancelContinue);
        }
        else
            visaCheckout();

    }

    //-----------------------SamplePayment info-------------------------------------
    private VisaPaymentInfo SamplePaymentInfo() {
        // The payment info sent to Visa Checkout uses no shipping address, the CONTINUE action,
        // and a merchant info built on each call.
        VisaPaymentInfo paymentInfo = new VisaPaymentInfo();
        paymentInfo.setUsingShippingAddress(false);
        paymentInfo.setUserReviewAction(VisaPaymentInfo.UserReviewAction.CONTINUE);
        paymentInfo.setVisaMerchantInfo(getSampleMerchantInfo());
        return paymentInfo;
    }


    // ----------------------------------------------------------------------------------------------------------------
    public VisaPaymentInfo getPaymentInfo()
    {
        // getPaymentInfo is the value passed to checkoutWithPayment.
        return SamplePaymentInfo();
    }

    /**
     * Requests notifications for operation op, tagged with the app version, package name and OS
     * release. On success it saves the list, shows each notification whose stored count is
     * non-zero, and decrements that count.
     */
    public void getNotifications(Enum op)
    {
        AndroidRestHandler handler = new AndroidRestHandler<GetNotificationsConversation>()
        {
            @Override
            public void onSuccess()
            {
                // The flag is set before the list is processed, so an empty response also stops
                // later fetches.
                isNotificationDisplayed = true;
                ArrayList<Notification> notifications = ((GetNotificationsConversation) getConversation()).getNotifications();

                // An empty list leaves the stored counts untouched.
                if (notifications.size() > 0)
                {
                    AppSettings.saveNotificationsHashMap(PaymentMethodSettingsActivity.this, notifications);

                    // Counts are read back after saving and keyed by the notification id as a
                    // string.
                    Map<String, Integer> map = AppSettings.getNotificationsHashMap(PaymentMethodSettingsActivity.this);

                    for (int i = 0; i < notifications.size(); i++)
                    {
                        Notification notification = notifications.get(i);

                        Integer itemCount = map.get(String.valueOf(notification.getNotificationId()));

                        // A missing or zero count skips the notification. For example, a count of
                        // 2 is shown and stored as 1, shown again and stored as 0, then skipped.
                        if (itemCount != null && itemCount != 0)
                        {

                            // "DialogBox", compared case-insensitively, opens a dialog. Any other
                            // type treats the message as an image URL for
                            // NotificationImageActivity.
                            if (notification.getNotificationDisplayType().equalsIgnoreCase("DialogBox"))
                            {

                                NotificationDialog.show(PaymentMethodSettingsActivity.this, "notification_dialog", notifications.get(i));

                            }
                            else
                            {

                                // create a new Intent Object for launching NotificationImageActivity
                                Intent activityLauncher = new Intent(PaymentMethodSettingsActivity.this, NotificationImageActivity.class);

                                // put the Image Url from notifications' object
                                activityLauncher.putExtra("ImageURL", notification.getMessage());

                                // launch NotificationImageActivity using above Intent object
                                startActivity(activityLauncher);

                            }
                            // The decrement is written to the in-memory map first.
                            itemCount = itemCount - 1;
                            map.put(String.valueOf(notification.getNotificationId()), itemCount);

                        }

                    }
                    // All decremented counts are saved back at once after the loop.
                    AppSettings.updateNotificationsHashMap(PaymentMethodSettingsActivity.this, map);

                }

            }
        };

        // Defaults to empty strings, so a failed package lookup still sends a request with blank
        // fields.
        String versionName = "";
        String packageName = "";
        String sosVersion = "";
        PackageManager pm = getPackageManager();
        if (pm != null)
        {
            try
            {
                // Flag 0 requests only the basic package info, which is enough for the version
                // name and package name.
                PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
                versionName = info.versionName;
                packageName = info.packageName;
                sosVersion = Build.VERSION.RELEASE;
            }
            catch (PackageManager.NameNotFoundException e)
            {

                // If the package is not found, the version fields stay empty and the OS release
                // stays blank.
                versionName = "";
                packageName = "";

            }
        }

        GetNotificationsConversation conversation = new GetNotificationsConversation();
        conversation.setOp(op);
        conversation.setOSVersion(sosVersion);
        conversation.setVersion(versionName);
        conversation.setSourceAppKey(packageName);

        // The notifications request keeps the loading indicator visible.
        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }
}
