/*
 * Android fragment tab for the user's wallet: it shows the balance, the card that funds it, and a
 * seek bar for choosing the reload amount, then saves that amount to the server. Each resume
 * starts a chain of requests: payment options (min, max, step) come first, and their success
 * starts the payment-methods request that finds the wallet entry. When a wallet with billing info
 * is found, the vehicle list is loaded to set the wallet type label. Seek bar progress is always
 * an offset from the minimum reload, so the options must load before the wallet's amount is placed
 * on the bar.
 */
package us.mitavik.android.ui.screens.tabs;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.UUID;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.WalletSeekBar;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.android.ui.screens.help.AboutActivity;
import us.mitavik.android.ui.screens.settings.CancelWalletReasons;
import us.mitavik.android.ui.screens.settings.CreditCardSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.PutWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentoptions.GetPaymentOptionsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.config.GetConfigurationConversation;
import us.mitavik.api.rest.data.PaymentMethods;
import us.mitavik.api.rest.data.SystemConfiguration;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.api.rest.data.WalletOptions;
import us.mitavik.api.rest.data.WalletRecord;

public class WalletTab extends BaseTab
{

	/**
	 * Static, so every instance shares it. The payment-methods success handler sets it to true
	 * only when no wallet entry is found and the server reports that a wallet was created already;
	 * any other successful response with a list sets it to false.
	 */
	public static boolean isUserWalletCancelled = false;

	// views
	private TextView walletBalanceAmountTextView;
	private TextView walletAmountSelectTextView;
	private TextView walletAmountSelectedTextView;
	private TextView walletMinTextView;
	private TextView walletMaxTextView;
	private TextView cardEndingNumberTextView;
	private ImageView cardIconImageView;
	private TextView moreInfoTextView;
	private TextView walletStatusLabelTextView;
	private TextView walletStatusTextView;

	private LinearLayout selectWalletAmountLinearLayout;
	private LinearLayout buttonLinearLayout;
	private WalletSeekBar walletAmountSeekBar;
	private Button saveWalletButton;
	private TextView cancelWalletTextView;

	private Button openNewWalletButton;

	private TextView walletTypeTextView;

	/**
	 * Minimum reload from the payment options, and the base that seek bar progress is added to. It
	 * stays 0 until the options request succeeds.
	 */
	private int minWalletAmount;

	/**
	 * Kept so the seek bar listener can rebuild the label from the current minimum on each move.
	 */
	private WalletOptions walletOptions;

	// the wallet entry found in the user's payment methods
	private PaymentMethods.PaymentMethodsSortedList walletPaymentMethod = null;
	/**
	 * Filled in by the configuration request, so it stays null until that request succeeds and is
	 * passed as the URL extra in whatever state it has.
	 */
	public String mitavikWalletPaymentInfoUrl = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View wallet = (View) inflater.inflate(R.layout.tab_wallet_settings, container, false);

		// initiate view all
		selectWalletAmountLinearLayout = (LinearLayout) wallet.findViewById(R.id.select_wallet_amount_layout);
		// The amount picker and buttons stay hidden until the payment-methods response shows a
		// wallet with billing info.
		selectWalletAmountLinearLayout.setVisibility(View.GONE);
		buttonLinearLayout = (LinearLayout) wallet.findViewById(R.id.button_layout);
		buttonLinearLayout.setVisibility(View.GONE);
		walletBalanceAmountTextView = (TextView) wallet.findViewById(R.id.wallet_balance_value);
		walletAmountSelectTextView = (TextView) wallet.findViewById(R.id.wallet_amount_select_message);
		walletAmountSelectedTextView = (TextView) wallet.findViewById(R.id.load_amount_value);
		walletMinTextView = (TextView) wallet.findViewById(R.id.amount_min_label);
		walletMaxTextView = (TextView) wallet.findViewById(R.id.amount_max_label);
		cardEndingNumberTextView = (TextView) wallet.findViewById(R.id.card_digit_card_number);
		cardIconImageView = (ImageView) wallet.findViewById(R.id.card_type_icon);
		walletAmountSeekBar = (WalletSeekBar) wallet.findViewById(R.id.seekBar1);
		moreInfoTextView = (TextView) wallet.findViewById(R.id.more_info);
		walletStatusLabelTextView = (TextView) wallet.findViewById(R.id.wallet_status_label);
		walletStatusTextView = (TextView) wallet.findViewById(R.id.wallet_status_text);
		walletTypeTextView = (TextView) wallet.findViewById(R.id.wallet_type_value);
		walletAmountSeekBar.setVisibility(View.VISIBLE);
		// The bar and its thumb are tinted separately; the thumb drawable comes from
		// WalletSeekBar.
		walletAmountSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue), PorterDuff.Mode.SRC_IN);
		walletAmountSeekBar.getSeekBarThumb().setColorFilter(getResources().getColor(R.color.mitavik_nyc_secondary_dark_blue), PorterDuff.Mode.SRC_IN);

		RelativeLayout paymentMethodLayout = (RelativeLayout) wallet.findViewById(R.id.payment_method_type_info_layout);
		paymentMethodLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PaymentMethodTab mFragment = new PaymentMethodTab();

				// One random string serves as both the fragment tag and the back-stack name, so
				// each open adds its own entry and Back returns here.
				String tab = UUID.randomUUID().toString();
				// Replaces whatever fills the parent of this tab's view, which makes the payment
				// method screen take this tab's place.
				getFragmentManager()
					.beginTransaction()
					.replace(((ViewGroup) getView().getParent()).getId(), mFragment, tab)
					.addToBackStack(tab)
					.commit();
			}
		});

		openNewWalletButton = (Button) wallet.findViewById(R.id.settings_open_new_wallet_button);
		saveWalletButton = (Button) wallet.findViewById(R.id.settings_edit_wallet_save_button);
		cancelWalletTextView = (TextView) wallet.findViewById(R.id.settings_edit_wallet_cancel_wallet);

		// handle caneling the wallet
		cancelWalletTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(),CancelWalletReasons.class);
				getActivity().startActivity(intent);
			}
		});

		// handle opening a new wallet
		openNewWalletButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CreditCardSettingsActivity.class);
				intent.putExtra("isRegistration", true);
				intent.putExtra("isWalletCancelled", true);
				intent.putExtra("isFromApp", true);
				intent.putExtra("isFromLogin", true);
				getActivity().startActivity(intent);
			}
		});

		// open the knowledge base link
		moreInfoTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getTabContainer(), AboutActivity.class);
				intent.putExtra("TITLE","About Wallet");
				intent.putExtra("URL",mitavikWalletPaymentInfoUrl);
				startActivity(intent);
			}
		});

		// handle save amount
		saveWalletButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSaveWallet();
			}
		});

		// Configuration is fetched once per view creation with no loading indicator, and its only
		// effect here is the knowledge base URL.
		AndroidRestHandler restHandler = new AndroidRestHandler<GetConfigurationConversation>()
		{
			@Override
			public void onSuccess()
			{
				SystemConfiguration.KnowledgeBaseLinks knowledgeBaseLinks = getConversation().getSystemConfiguration().getKnowledgeBaseLinks();
				mitavikWalletPaymentInfoUrl = knowledgeBaseLinks.mitavikWalletPaymentInfoUrl;
			}

		};

		apiCall(new GetConfigurationConversation(),
				restHandler,
				AndroidRestCommunicator.LoadingModes.NeverShow);

		return wallet;
	}
	// end on create view setup

	private void onSaveWallet()
	{
		// compute first and then save
		double amountToSave = minWalletAmount + walletAmountSeekBar.getProgress();
		// Raises any total below the minimum back to the minimum, for example a negative progress.
		// With min 20 and progress 15 the amount is 35, and with progress 0 it is 20.
		if (amountToSave <= minWalletAmount)
			amountToSave = minWalletAmount;

		// get the amount and call server to set it
		Log.d("Wallet Amount set: ","" + amountToSave);
		// A successful save pops the activity's back stack. On failure this handler adds nothing
		// to the default handling.
		AndroidRestHandler restHandler = new AndroidRestHandler<PutWalletConversation>()
		{
			@Override
			public void onSuccess()
			{
				// go back to the previous screen
				getActivity().getSupportFragmentManager().popBackStack();
			}
		};

		PutWalletConversation conversation = new PutWalletConversation();
		WalletRecord wallet = new WalletRecord();

		WalletRecord.WalletAddress walletAddress = new WalletRecord.WalletAddress();
		// Name and address are copied from the wallet found by the last payment-methods load. That
		// entry is non-null whenever the save button is visible, because the button row is shown
		// only in the wallet-present branch.
		wallet.setFirstname(walletPaymentMethod.getWallet().getFirstname());
		wallet.setLastname(walletPaymentMethod.getWallet().getLastname());
		walletAddress.setAddressLine1(walletPaymentMethod.getWallet().getWalletAddress().getAddressLine1());
		walletAddress.setCity(walletPaymentMethod.getWallet().getWalletAddress().getCity());
		// State and country are trimmed before sending; the other address fields are passed as
		// they are.
		walletAddress.setState(walletPaymentMethod.getWallet().getWalletAddress().getState().trim());
		walletAddress.setCountry(walletPaymentMethod.getWallet().getWalletAddress().getCountry().trim());
		walletAddress.setZipcode(walletPaymentMethod.getWallet().getWalletAddress().getZipcode());
		wallet.setWalletAddress(walletAddress);

		// The chosen total becomes the rebuild amount; the balance is not sent.
		wallet.setRebuildAmount(amountToSave);
		conversation.setRecord(wallet);

		apiCall(conversation,
				restHandler,
				AndroidRestCommunicator.LoadingModes.AlwaysShow);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads options, wallet and vehicle type, so changes made on other screens
		// show up when the user returns.
		getNYCWalletConfiguration();
	}

	private void getCurrentLoadAmount() {
		AndroidRestHandler restHandler = new AndroidRestHandler<GetPaymentMethodsConversation>()
		{
			@Override
			public void onSuccess()
			{

				// A null list leaves every view and the cancelled flag as they were.
				if(getConversation().getPaymentMethodsSorted() != null) {
					// loop over payment methods and find wallet
					for(int i = 0 ; i < getConversation().getPaymentMethodsSorted().size(); i++)
					{
						// If more than one entry carries a wallet, the last one in the list wins.
						if(getConversation().getPaymentMethodsSorted().get(i).getWallet() != null)
							walletPaymentMethod = getConversation().getPaymentMethodsSorted().get(i);

					}

					// check if wallet is cancelled
					if(walletPaymentMethod == null && getConversation().isWalletCreatedAlready())
						isUserWalletCancelled = true;
					else
						isUserWalletCancelled = false;

					// A wallet that has no billing info is shown the same way as having no wallet
					// at all.
					if (walletPaymentMethod != null && walletPaymentMethod.getWallet().getBillingMethodInfo() != null)
					{
						walletBalanceAmountTextView.setText(String.format("$%.2f", walletPaymentMethod.getWallet().getBalance()));
						cardIconImageView.setImageResource(getCardIcon(walletPaymentMethod.getWallet().getBillingMethodInfo().getCreditCard().getCardBrand()));
						cardEndingNumberTextView.setText(walletPaymentMethod.getWallet().getBillingMethodInfo().getCreditCard().getLast4Digits());
						// Converts the stored amount back to an offset. With a replenishment of 50
						// and a minimum of 20 the progress is 30. This works because this request
						// starts only after the options have set minWalletAmount.
						walletAmountSeekBar.setProgress((int)walletPaymentMethod.getWallet().getReplenishmentAmount() - minWalletAmount);
						// Set after setProgress, so this text replaces whatever the change
						// listener wrote. The amount is cast to int, so cents are dropped.
						walletAmountSelectedTextView.setText("$" + (int) walletPaymentMethod.getWallet().getReplenishmentAmount());
						selectWalletAmountLinearLayout.setVisibility(View.VISIBLE);
						buttonLinearLayout.setVisibility(View.VISIBLE);
						openNewWalletButton.setVisibility(View.GONE);
						walletStatusLabelTextView.setVisibility(View.GONE);
						walletStatusTextView.setVisibility(View.GONE);
						walletAmountSelectTextView.setText( getResources().getString(R.string.wallet_settings_wallet_amount_des));

						// set up wallet balance type
						setUserWalletType();
					}
					// Handle no wallet
					else
					{
						walletBalanceAmountTextView.setText("$0.00");
						selectWalletAmountLinearLayout.setVisibility(View.GONE);
						buttonLinearLayout.setVisibility(View.GONE);
						openNewWalletButton.setVisibility(View.VISIBLE);
						walletAmountSelectTextView.setText( getResources().getString(R.string.wallet_settings_wallet_amount_des_cancelled));
						walletStatusLabelTextView.setVisibility(View.VISIBLE);
						walletStatusTextView.setVisibility(View.VISIBLE);
					}
				}

			}


			@Override
			public void onFailure()
			{
				super.onFailure();
				walletBalanceAmountTextView.setText("Failed to get NYC Wallet balance.");
				buttonLinearLayout.setVisibility(View.GONE);
			}
		};

		GetPaymentMethodsConversation conversation = new GetPaymentMethodsConversation();
		// Asks for the sorted list, which is what getPaymentMethodsSorted reads back.
		conversation.setOrderedList(true);
		// set the current payment method to null first, so that it does not populate previous values
		walletPaymentMethod = null;

		// A loading indicator is always shown. walletPaymentMethod was cleared just before, so a
		// failed or empty response cannot leave an older wallet behind for saving.
		apiCall(conversation,
				restHandler,
				AndroidRestCommunicator.LoadingModes.AlwaysShow);

	}

	private void getNYCWalletConfiguration() {

		AndroidRestHandler restHandler = new AndroidRestHandler<GetPaymentOptionsConversation>()
		{
			@Override
			public void onSuccess()
			{
				walletOptions =  getConversation().getWalletOptions();
				walletMinTextView.setText("$" + walletOptions.getMinimumReload());
				walletMaxTextView.setText("$" + walletOptions.getMaximumReload());
				// The bar covers only the range above the minimum. With min 20 and max 100,
				// progress runs from 0 to 80.
				walletAmountSeekBar.setMax(walletOptions.getMaximumReload() - walletOptions.getMinimumReload());
				minWalletAmount = walletOptions.getMinimumReload();
				walletAmountSelectedTextView.setText("$" + walletOptions.getMinimumReload());

				final int stepSize = walletOptions.getIncrementValue();

				walletAmountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar walletAmountSeekBar, int progress,
												  boolean fromUser) {
						// snap the progress to the nearest increment
						progress = Math.round((float) progress / stepSize)*stepSize;
						// Calling setProgress here can raise this callback again, but a value
						// already snapped maps to itself, so the repeat stops there.
						walletAmountSeekBar.setProgress(progress);
						// The label shows the absolute amount: the minimum plus the snapped
						// offset.
						walletAmountSelectedTextView.setText("$" + (walletOptions.getMinimumReload() +progress));

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
				// The payment methods are loaded only after the options succeed, which keeps the
				// minimum and maximum ready for placing the stored amount on the bar.
				getCurrentLoadAmount();
			}


			@Override
			public void onFailure() {
				// If the options fail, the wallet is never loaded and the save buttons stay
				// hidden.
				buttonLinearLayout.setVisibility(View.GONE);
				super.onFailure();
			}
		};

		GetPaymentOptionsConversation conversation = new GetPaymentOptionsConversation();
		// Asks the server to include reload options, which are what getWalletOptions returns.
		conversation.setReloadOptions(true);

		apiCall(conversation,
				restHandler,
				AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	/**
	 * Maps the card brand text to a drawable by comparing it with the localized display strings.
	 * Every check ignores case except the second American Express string, which must match
	 * exactly. A brand that matches none of them gets the Visa icon.
	 */
	private int getCardIcon(String cardBrandFromServer)
	{
		if(cardBrandFromServer.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_visa_display_text)))
			return R.drawable.creditcard_visa;

		else if(cardBrandFromServer.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_mastercard_display_text)))
			return R.drawable.creditcard_mastercard;

		else if(cardBrandFromServer.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_jcb_display_text)))
			return R.drawable.creditcard_jcb;

		else if(cardBrandFromServer.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_discover_display_text)))
			return R.drawable.creditcard_discover;

		else if(	cardBrandFromServer.equalsIgnoreCase(getResources().getString(R.string.credit_card_tools_american_express_text_from_server_one))
				||
				cardBrandFromServer.equals(getResources().getString(R.string.credit_card_tools_american_express_text_from_server)))
			return R.drawable.creditcard_amex;
		return R.drawable.creditcard_visa;
	}

	/**
	 * Loads the vehicle list and sets the wallet type label from the vehicle types
	 */
	private void setUserWalletType()
	{
		AndroidRestHandler restHandler = new AndroidRestHandler<GetVehicleListConversation>()
		{
			@Override
			public void onSuccess()
			{
				// An empty vehicle list leaves the wallet type label unchanged.
				if(getConversation().getVehicles().size() > 0)
				{
					// Serves only as a marker that a Commercial or Passenger label has been set
					// during this loop.
					int vehicleTypeId = 0;

					for(Vehicle vehicleObj: getConversation().getVehicles())
					{
						if(vehicleObj.getVehicleType() != null)
						{
							// a bus takes precedence over all other types
							if(vehicleObj.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Bus"))
							{
								// A Bus vehicle sets its label and returns at once, so no later
								// vehicle can overwrite it.
								vehicleTypeId = vehicleObj.getVehicleType().getSupplierVehicleTypeId();
								walletTypeTextView.setText(getResources().getString(R.string.user_wallet_type_bus));
								return;
							}

							// Commercial is checked on every vehicle, so it overwrites an earlier
							// Passenger label. For [Passenger, Commercial] the label ends as
							// commercial.
							if(vehicleObj.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Commercial"))
							{
								vehicleTypeId = vehicleObj.getVehicleType().getSupplierVehicleTypeId();
								walletTypeTextView.setText(getResources().getString(R.string.user_wallet_type_commercial));
							}

							// Passenger applies only while no earlier vehicle set the marker. For
							// [Commercial, Passenger] the label stays commercial.
							if(vehicleTypeId == 0 && vehicleObj.getVehicleType().getVehicleTypeName().equalsIgnoreCase("Passenger"))
							{
								vehicleTypeId = vehicleObj.getVehicleType().getSupplierVehicleTypeId();
								walletTypeTextView.setText(getResources().getString(R.string.user_wallet_type_passenger));
							}
						}
					}
				}
			}


			@Override
			public void onFailure()
			{
				super.onFailure();
			}
		};
		// No vehicle types are labeled if none match Bus, Commercial or Passenger, and the label
		// then keeps its earlier text.
		GetVehicleListConversation conversation = new GetVehicleListConversation();


		apiCall(conversation,
				restHandler,
				AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

}
