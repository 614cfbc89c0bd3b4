/*
 * Lets the user choose a wallet load amount on a seek bar and then opens the contact-information
 * screen with that amount. onCreate starts three requests: configuration, which stores the
 * more-info link; the vehicle list, which sets the wallet-type label; and payment options, which
 * give the minimum, maximum and step for the seek bar and enable it. The seek bar holds an offset
 * above the minimum, so the chosen amount is always the minimum plus the progress. Intent flags
 * decide whether the signup step indicator shows, whether onResume shows the signup-not-complete
 * dialog once, and whether a card record is passed on at submit.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.CircularTextView;
import us.mitavik.android.ui.controls.WalletSeekBar;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.help.AboutActivity;
import us.mitavik.android.ui.screens.registration.ContactInformationActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentoptions.GetPaymentOptionsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.data.CreditCardRecord;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.api.rest.data.WalletOptions;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class WalletSettingsActivity extends BaseSettingsActivity {

    public static final String IS_WALLET_CANCELLED = "isWalletCancelled";
    public static final String WALLET_LOAD_AMOUNT = "walletLoadAmount";
    public static final String IS_FROM_LOGIN_SCREEN = "isFromLogin";
    private static final String REQUEST_FOR_REGISTRATION = "isRegistration";
    /**
     * Static, so it is shared by every instance of this activity, and each onCreate sets it again
     * from the intent.
     */
    private static boolean isRegistration = false;
    /**
     * Null until the configuration request succeeds, so a tap on the more-info link before then
     * sends a null URL extra to the about screen.
     */
    public String mitavikWalletPaymentInfoUrl=null;
    private TextView walletTypeTextView, walletAmountTextView, walletMinTextTextView, walletMaxTextTextView;
    private TextView moreInfoTextView;
    private Button continueButton;
    /**
     * Zero until payment options load; onSubmit adds the seek bar progress to it to get the
     * amount.
     */
    private int minWalletAmount;
    private WalletSeekBar walletAmountSeekBar;
    private boolean isFromLoginScreen = false;
    private boolean isAddWallet = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.wallet_settings));

        setContentView(R.layout.wallet_settings_layout);
        setButtonBarView(R.id.button_layout);
        divider.setVisibility(View.INVISIBLE);

        InitSignupSteps();

        walletAmountTextView = (TextView) findViewById(R.id.load_amount_value);
        walletMinTextTextView = (TextView) findViewById(R.id.amount_min_label);
        walletMaxTextTextView = (TextView) findViewById(R.id.amount_max_label);
        walletTypeTextView = (TextView) findViewById(R.id.wallet_type_value);
        RelativeLayout registrationSignupStepsLayout = (RelativeLayout)findViewById(R.id.indicator_layout);
        walletAmountSeekBar = (WalletSeekBar )findViewById(R.id.seekBar1);
        walletAmountSeekBar.setVisibility(View.VISIBLE);
        walletAmountSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue), PorterDuff.Mode.SRC_IN);
        walletAmountSeekBar.getSeekBarThumb().setColorFilter(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue), PorterDuff.Mode.SRC_IN);
        // Stays disabled until the payment-options handler enables it, so the user cannot drag it
        // before its range is known.
        walletAmountSeekBar.setEnabled(false);
        isRegistration = getIntent().getBooleanExtra(REQUEST_FOR_REGISTRATION, false);
        isFromLoginScreen = getIntent().getBooleanExtra(IS_FROM_LOGIN_SCREEN, false);
        // Read from the IS_WALLET_CANCELLED key; when true, onSubmit forwards that flag and the
        // TAG_CARD record to the next screen.
        isAddWallet = getIntent().getBooleanExtra(IS_WALLET_CANCELLED, false);

        if (isRegistration) {
            registrationSignupStepsLayout.setVisibility(View.VISIBLE);
        } else {
            registrationSignupStepsLayout.setVisibility(View.GONE);
        }

        continueButton = (Button) findViewById(R.id.settings_credit_card_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });


        setUserWalletType();

        AndroidRestHandler configApi= new AndroidRestHandler<GetConfigurationConversation>() {
            @Override
            public void onSuccess(){
                SystemConfiguration.KnowledgeBaseLinks configurationLinks=getConversation().getSystemConfiguration().getKnowledgeBaseLinks();
                mitavikWalletPaymentInfoUrl=configurationLinks.mitavikWalletPaymentInfoUrl;
            }
        };

        // Background request with no loading indicator; its handler only stores the wallet info
        // link that the more-info listener reads later.
        apiCall(new GetConfigurationConversation(), configApi,
                AndroidRestCommunicator.LoadingModes.NeverShow);
        moreInfoTextView=(TextView)findViewById(R.id.more_info);
        moreInfoTextView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent aboutActivityIntent = new Intent(WalletSettingsActivity.this, AboutActivity.class);
                aboutActivityIntent.putExtra("TITLE", "About Wallet");
                aboutActivityIntent.putExtra("URL", mitavikWalletPaymentInfoUrl);
                startActivity(aboutActivityIntent);

            }
        }));




        AndroidRestHandler getPaymentOption=new AndroidRestHandler<GetPaymentOptionsConversation>()
        {
            @Override
            public void onSuccess(){
                walletAmountSeekBar.setEnabled(true);
                final WalletOptions walletOptions =getConversation().getWalletOptions() ;
                walletMinTextTextView.setText("$"+walletOptions.getMinimumReload());
                walletMaxTextTextView.setText("$"+walletOptions.getMaximumReload());
                // The seek bar range is the width between minimum and maximum, not the amounts
                // themselves: with minimum 10 and maximum 100 the max is 90, progress 0 means $10
                // and progress 90 means $100.
                walletAmountSeekBar.setMax(walletOptions.getMaximumReload()-walletOptions.getMinimumReload());

                minWalletAmount=walletOptions.getMinimumReload();
                walletAmountTextView.setText("$"+walletOptions.getMinimumReload());

                // Captured as a final local so the listener below can use it; the listener also
                // keeps a reference to walletOptions for the minimum.
                final int stepSize =walletOptions.getIncrementValue();
                walletAmountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progressValue, boolean arg2) {
                        final int progress = progressValue;
                        // This will not let user select  the progress that is not multiple of stepSize;
                        int progressFinalValue = Math.round(progress / stepSize) * stepSize;
                        int updateValue = progressFinalValue;
                        // Setting progress from inside its own change callback can fire the
                        // callback again, but the snapped value is already a multiple of the step,
                        // so it maps to itself and the nested call changes nothing.
                        walletAmountSeekBar.setProgress(progressFinalValue);
                        int minWalletAmount=walletOptions.getMinimumReload();
                        // Shows the offset plus the minimum: progress 35 with minimum 10 displays
                        // $45.
                        walletAmountTextView.setText("$" + (updateValue + minWalletAmount));

                    }
                });

            }


            @Override
            public void onFailure() {
                // With no payment options the seek bar stays disabled and minWalletAmount stays
                // zero, so the continue button is hidden to stop a submit with those values.
                continueButton.setVisibility(View.INVISIBLE);
                super.onFailure();

            }
        };


        final GetPaymentOptionsConversation getPaymentOptionsConversation=new GetPaymentOptionsConversation();
        getPaymentOptionsConversation.setReloadOptions(true);

        // Shown with a loading indicator, unlike the two background requests, since the seek bar
        // cannot be used until it returns.
        apiCall(getPaymentOptionsConversation,getPaymentOption, AndroidRestCommunicator.LoadingModes.AlwaysShow);



    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFromLoginScreen) {
            // Cleared before the dialog is shown, so later resumes of the same instance do not
            // show the dialog again.
            isFromLoginScreen = false;
            AlertDialog signupNotCompleteDialog = new AlertDialog(this, 1);
            signupNotCompleteDialog.setTitle(getString(R.string.sign_up_not_complete_header));
            signupNotCompleteDialog.setMessage(getString(R.string.sign_up_not_complete_text));
            signupNotCompleteDialog.setPositiveText(R.string.cancel_wallet_dialog_button);
            signupNotCompleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            signupNotCompleteDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onSubmit() {
        // Same offset rule as the label: minimum 10 with progress 35 gives 45.0. It is put into
        // the intent as a double, so the receiver has to read it as a double extra.
        double selectedAmount = minWalletAmount + walletAmountSeekBar.getProgress();
        // Only applies if the progress is negative; at progress 0 the amount already equals the
        // minimum.
        if (selectedAmount < minWalletAmount) {
            selectedAmount = minWalletAmount;
        }

        Intent contactInfoIntent = new Intent(this, ContactInformationActivity.class);
        contactInfoIntent.putExtra(WALLET_LOAD_AMOUNT,selectedAmount);
        if (isAddWallet) {
            contactInfoIntent.putExtra(IS_WALLET_CANCELLED, isAddWallet);
            CreditCardRecord cardMessage = new CreditCardRecord();
            // Parses the TAG_CARD JSON from this activity's intent into a CreditCardRecord, which
            // is serialized again on the next line for the contact-information screen.
            cardMessage = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra("TAG_CARD"), cardMessage);
            contactInfoIntent.putExtra("TAG_CARD", Pancake.make(JsonSerializer.class).serialize(cardMessage));
        }
        startActivity(contactInfoIntent);
    }

    /**
     * Styles the four circular step markers with numbers and colours; step 4 is given no stroke
     * width or stroke colour, unlike steps 1 to 3.
     */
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
        step3.setStrokeWidth(3);
        step3.setTextSize(16);
        step3.setStrokeColor(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue));
        step3.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));

        CircularTextView step4 = (CircularTextView) findViewById(R.id.step4);
        step4.setText("4");
        step4.setTextSize(16);
        step4.setSolidColor(getResources().getColor(R.color.park_nyc_orrange));
    }

    /**
     * Asks for the account's vehicles in the background and sets the wallet-type label from their
     * type names, compared without case. A Bus vehicle wins at once and ends the loop. A
     * Commercial vehicle sets the label and the supplier type id each time one is seen. A
     * Passenger vehicle only sets the label while that id is still zero. So Passenger then
     * Commercial shows commercial, and Commercial then Passenger stays commercial as long as the
     * commercial id is nonzero.
     */
    private void setUserWalletType() {

        AndroidRestHandler vehicleList = new AndroidRestHandler<GetVehicleListConversation>() {
            @Override
            public void onSuccess() {
                // An empty list, or a list with no matching type names, leaves the label as the
                // layout set it.
                if (getConversation().getVehicles().size() > 0) {
                    int supplierVehicleTypeId = 0;
                    for (Vehicle vehicle : getConversation().getVehicles()) {
                        // Vehicles with no type are skipped.
                        if (vehicle.getVehicleType() != null) {
                            if (vehicle.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Bus")) {
                                walletTypeTextView.setText(getResources().getString(R.string.user_wallet_type_bus));
                                // Returning ends onSuccess, so no later vehicle can replace the
                                // bus label.
                                return;
                            } else if (vehicle.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Commercial")) {
                                supplierVehicleTypeId = vehicle.getVehicleType().getSupplierVehicleTypeId();
                                walletTypeTextView.setText(getResources().getString(R.string.user_wallet_type_commercial));
                            }
                            // Checked after the commercial branch, so a Commercial vehicle with a
                            // nonzero supplier id blocks every later Passenger vehicle from
                            // changing the label.
                            if (supplierVehicleTypeId == 0 && vehicle.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Passenger")) {
                                supplierVehicleTypeId = vehicle.getVehicleType().getSupplierVehicleTypeId();
                                walletTypeTextView.setText(getResources().getString(R.string.user_wallet_type_passenger));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        };

        // No loading indicator; on failure the handler only calls the base failure handling and
        // the label keeps its layout value.
        apiCall(new GetVehicleListConversation(), vehicleList, AndroidRestCommunicator.LoadingModes.NeverShow);
    }
}
