/*
 * Lets the user choose a wallet reload amount on a wheel and submit it, for either a plain wallet
 * or a Visa Checkout wallet. onResume reads any record passed in the intent into the shared data
 * object and picks the wallet kind. It then fetches the allowed amounts from payment options (or
 * reuses saved ones), fills the wheel, and selects an amount before revealing the wheel and
 * enabling submit. On submit, a passed-in record goes through a terms confirmation dialog and is
 * then posted. Without a record, a fresh record holding only the amount is put, and the wallet can
 * also be deleted.
 */
package us.mitavik.android.ui.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.wheel.widget.WheelView;
import us.mitavik.android.ui.controls.wheel.widget.adapters.ArrayWheelAdapter;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.visacheckoutwallet.PostVisaWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.visacheckoutwallet.PutVisaWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.DeleteWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.PostWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.PutWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethods.GetPaymentMethodsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentoptions.GetPaymentOptionsConversation;
import us.mitavik.api.rest.data.WalletRecord;
import us.mitavik.api.rest.data.WalletVisaRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class WalletEditReloadActivity extends BaseSettingsActivity implements View.OnClickListener
{
	/**
	 * Intent extra key whose value is a JSON-serialized WalletRecord; its presence selects the
	 * plain wallet flow.
	 */
	public static final String TAG_WALLETRECORD = "TAG_WALLETRECORD";
	/**
	 * Intent extra key whose value is a JSON-serialized WalletVisaRecord; its presence selects the
	 * Visa Checkout flow.
	 */
	public static final String TAG_VISAWALLETRECORD = "TAG_VISAWALLETRECORD";
	private Tracker mTracker;

	/**
	 * Shared by the delete flow: once DeleteWalletConversation succeeds, the caller gets RESULT_OK
	 * and this screen closes.
	 */
	AndroidRestHandler<DeleteWalletConversation> handler = new AndroidRestHandler<DeleteWalletConversation>()
	{
		@Override
		public void onSuccess()
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	};

	/**
	 * The tag must match the one passed to ConfirmDialog.show in onCancelWallet, so that this
	 * listener receives that dialog's buttons.
	 */
	BaseDialog.OnButtonListener cancelListener = new BaseDialog.OnButtonListener(this, "confirm_cancel_dialog")
	{
		@Override
		public void onButton(final Enum which)
		{
			// The delete request is sent only on Yes; any other button just closes the dialog.
			if (which == ConfirmDialog.ConfirmDialogButtons.Yes)
			{
				final DeleteWalletConversation conversation = new DeleteWalletConversation();
				apiCall(conversation, handler);
			}

			getDialog().dismiss();
		}
	};

	private Button submitButton = null;
	private Button termsAndConditionsButton = null;
	private Button cancelWalletButton = null;
	private WheelView loadAmountWheelView = null;
	private LoadingView loadingView = null;

	/**
	 * Set only in onResume, when a record is deserialized from the intent; every later branch
	 * between the plain and Visa flows reads this flag.
	 */
	private boolean isVisaCheckout = false;

	/**
	 * Screen state that is kept in the inherited instanceState field, so onResume works from the
	 * same object that onCreate created or that the base class restored.
	 */
	private SettingsWalletEditReloadActivityData data = null;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_wallet_edit_reload);

		setHeaderTitle(getString(R.string.settings_wallet_edit_reload_header_text));
		setHeaderIcon(R.drawable.icon_mitavik_white);
		setButtonBarView(R.id.settings_wallet_edit_reload_view_submit_button);

		mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		submitButton = (Button) findViewById(R.id.settings_wallet_edit_reload_view_submit_button);
		termsAndConditionsButton = (Button) findViewById(R.id.settings_wallet_edit_reload_view_terms_and_conditions_button);
		cancelWalletButton = (Button) findViewById(R.id.settings_wallet_edit_reload_view_cancel_wallet_button);
		loadAmountWheelView = (WheelView) findViewById(R.id.settings_wallet_edit_reload_load_amount_wheelview);
		loadingView = (LoadingView) findViewById(R.id.settings_wallet_edit_reload_loadingview);

		// Retry after a failed payment options request simply repeats the whole fetch-and-populate
		// sequence.
		loadingView.setRetryRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				retrieveAndPopulateLoadAmounts();
			}
		});

		submitButton.setOnClickListener(this);
		termsAndConditionsButton.setOnClickListener(this);
		cancelWalletButton.setOnClickListener(this);

		data = new SettingsWalletEditReloadActivityData();

		// Publishing data through instanceState lets onResume cast it back instead of relying on
		// this field alone.
		instanceState = data;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The wheel and cancel button start hidden and submit starts disabled;
		// revealLoadAmountControl undoes this only after an amount has been selected.
		hide(loadAmountWheelView);
		hide(cancelWalletButton);
		disable(submitButton);

		data = (SettingsWalletEditReloadActivityData) instanceState;

		// The null check keeps a restored record from being overwritten by the intent extra. If
		// both extras are present, the Visa block runs second and leaves isVisaCheckout true.
		if (data.walletRecord == null && getIntent().hasExtra(TAG_WALLETRECORD))
		{
			data.walletRecord = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(TAG_WALLETRECORD), new WalletRecord());
			isVisaCheckout = false;
		}

		if (data.walletVisaRecord == null && getIntent().hasExtra(TAG_VISAWALLETRECORD))
		{
            Log.d("WalletVisa", "WalletVisa values received");
			data.walletVisaRecord = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(TAG_VISAWALLETRECORD), new WalletVisaRecord());
			isVisaCheckout = true;
		}

        // The terms button appears only when a record was passed in, since only that case leads to
        // the terms confirmation.
        if (isVisaCheckout){

            if (data.walletVisaRecord == null) {
                hide(termsAndConditionsButton);
            } else {
                show(termsAndConditionsButton);
                hide(cancelWalletButton);
            }
        } else{

            if (data.walletRecord == null) {
                hide(termsAndConditionsButton);
            } else {
                show(termsAndConditionsButton);
                hide(cancelWalletButton);
            }
        }



		// Amounts already fetched (for example, restored after recreation) are reused without
		// another network call.
		if (data.loadAmounts == null)
		{
			retrieveAndPopulateLoadAmounts();
		}
		else
		{
			populateLoadAmounts();
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		// Captures the wheel position as an amount before the base class saves state, so a
		// recreated screen can reselect it through selectLoadAmount. Without amounts there is
		// nothing to map the index to.
		if (data.loadAmounts != null)
		{
			data.currentLoadAmount = data.loadAmounts[loadAmountWheelView.getCurrentItem()];
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(final View view)
	{
		// All three buttons follow the same pattern: a click event is sent, local hits are
		// dispatched, a screen view is sent, and then the matching action runs.
		if (view == submitButton)
		{
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Click")
					.setAction("Wallet Edit submit button clicked")
					.build());

			GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			onSubmit();
		}
		else if (view == termsAndConditionsButton)
		{
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Click")
					.setAction("On Terms And Conditions Button clicked")
					.build());

			GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			onTermsAndConditionsButton();
		}
		else if (view == cancelWalletButton)
		{
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button Click")
					.setAction("On Cancel Wallet Button clicked")
					.build());

			GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			onCancelWallet();
		}

	}

	private void onCancelWallet()
	{
		// The answer arrives in cancelListener, which is matched by the same dialog tag.
		ConfirmDialog.show(this,
				"confirm_cancel_dialog",
				getString(R.string.settings_wallet_edit_reload_cancel_wallet_confirm_dialog_title),
				getString(R.string.settings_wallet_edit_reload_cancel_wallet_confirm_dialog_message),
				ConfirmDialog.ConfirmDialogModes.NoYes);
	}

	/**
	 * Fetches the allowed reload amounts and the load-on-creation flag, then fills the wheel. The
	 * screen's own LoadingView shows progress, so the communicator is told never to show its
	 * loading UI.
	 */
	private void retrieveAndPopulateLoadAmounts()
	{
		loadingView.show();
		AndroidRestHandler<GetPaymentOptionsConversation> handler = new AndroidRestHandler<GetPaymentOptionsConversation>()
		{
			@Override
			public void onSuccess()
			{
				data.loadAmounts = getConversation().getWalletOptions().getRebuildOptions();
				data.isLoadedOnCreation = getConversation().getWalletOptions().isLoadWalletOnCreation();
				populateLoadAmounts();
			}

			@Override
			public void onFailure()
			{
				// Switches the loading view to its error state, where the retry runnable set in
				// onCreate can call this method again.
				loadingView.showError();
				super.onFailure();
			}
		};

		apiCall(new GetPaymentOptionsConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
	}

	/**
	 * Fills the wheel with the amounts formatted as US currency (25.0 becomes "$25.00") and places
	 * the selection on the last item as a default. It then chooses the initial amount. A passed-in
	 * record with no remembered amount (currentLoadAmount below 0) gets the cheapest option;
	 * otherwise selectCurrentLoadAmount resolves it.
	 */
	private void populateLoadAmounts()
	{
		final ArrayList<String> loadAmounts = new ArrayList<String>();
		final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US);

		for (double loadAmount : data.loadAmounts)
		{
			loadAmounts.add(currencyFormatter.format(loadAmount));
		}

		loadAmountWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, loadAmounts.toArray(new String[0])));
		loadAmountWheelView.setCurrentItem(loadAmounts.size() - 1);

        if (isVisaCheckout){
            if (data.walletVisaRecord != null && data.currentLoadAmount < 0)
            {
                selectCheapestLoadAmount();
                revealLoadAmountControl();
            }
            else
            {
                selectCurrentLoadAmount();
            }
        }else{

            if (data.walletRecord != null && data.currentLoadAmount < 0)
            {
                selectCheapestLoadAmount();
                revealLoadAmountControl();
            }
            else
            {
                selectCurrentLoadAmount();
            }
        }

	}

	/**
	 * Ends the loading phase by hiding the spinner, showing the wheel and enabling submit. The
	 * cancel wallet button appears only when no record was passed in for the active wallet kind.
	 */
	private void revealLoadAmountControl()
	{
		loadingView.hide();
		loadAmountWheelView.setVisibility(View.VISIBLE);
		enable(submitButton);
        if (!isVisaCheckout){
            if (data.walletRecord == null) {
                show(cancelWalletButton);
            }
        }else{
            if (data.walletVisaRecord == null) {
                show(cancelWalletButton);
            }
        }

	}

	/**
	 * Linear scan for the smallest amount. For [50, 25, 100] it selects index 1. Because the
	 * comparison is strict, ties keep the earliest index, and an empty array leaves index 0.
	 */
	private void selectCheapestLoadAmount()
	{
		double cheapestLoadAmount = Double.MAX_VALUE;
		int cheapestLoadAmountIndex = 0;

		int index = -1;

		for (double loadAmount : data.loadAmounts)
		{
			index++;

			if (loadAmount < cheapestLoadAmount)
			{
				cheapestLoadAmount = loadAmount;
				cheapestLoadAmountIndex = index;
			}
		}

		loadAmountWheelView.setCurrentItem(cheapestLoadAmountIndex);
	}

	/**
	 * A remembered amount (0 or more) is selected at once. Otherwise the current wallet's
	 * replenishment amount is fetched from payment methods and selected. If no wallet is returned
	 * or the call fails, the default selection stays and the control is revealed anyway, so the
	 * screen never stays in its loading state.
	 */
	private void selectCurrentLoadAmount()
	{
		if (data.currentLoadAmount >= 0)
		{
			selectLoadAmount(data.currentLoadAmount);
			revealLoadAmountControl();
		}
		else
		{
			final AndroidRestHandler<GetPaymentMethodsConversation> handler = new AndroidRestHandler<GetPaymentMethodsConversation>()
			{
				@Override
				public void onSuccess()
				{
					if (getConversation().getPaymentMethods().getWallet() != null)
					{
						data.currentLoadAmount = getConversation().getPaymentMethods().getWallet().getReplenishmentAmount();
						selectLoadAmount(data.currentLoadAmount);
					}

					revealLoadAmountControl();
				}

				@Override
				public void onFailure()
				{
					revealLoadAmountControl();
				}
			};

			apiCall(new GetPaymentMethodsConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
		}
	}

	/**
	 * Matches by exact double equality and selects the first match. If no option equals
	 * loadAmount, the wheel keeps its earlier selection (the last item set by
	 * populateLoadAmounts).
	 */
	private void selectLoadAmount(double loadAmount)
	{
		int index = -1;

		for (double item : data.loadAmounts)
		{
			index++;

			if (item == loadAmount)
			{
				loadAmountWheelView.setCurrentItem(index);
				break;
			}
		}
	}

	/**
	 * The amount is read from the wheel index into data.loadAmounts, so the wheel and the array
	 * must stay aligned as populateLoadAmounts built them.
	 */
	private void onSubmit()
	{
        if (isVisaCheckout){
            double loadAmount = data.loadAmounts[loadAmountWheelView.getCurrentItem()];

            if (data.walletVisaRecord != null)
            {
                String immediateLoadDescription = getString(R.string.settings_wallet_edit_reload_immediate_suffix);
                String nextActivationBillingLoadDescription = getString(R.string.settings_wallet_edit_reload_delayed_suffix);

                // Builds the confirmation text from the prefix, the amount with two decimals (25
                // becomes "25.00") and a suffix chosen by isLoadedOnCreation: the immediate suffix
                // when true, the delayed one when false.
                String message =
                        getString(R.string.settings_wallet_confirm_terms_and_conditions_dialog_message_prefix) +
                                String.format("%.2f", loadAmount) + (data.isLoadedOnCreation ? immediateLoadDescription : nextActivationBillingLoadDescription);

                // The dialog's result is handled by termsListener, which is matched by this tag.
                ConfirmDialog.show(this, "confirm_terms_and_conditions_dialog", getString(R.string.settings_wallet_confirm_terms_and_conditions_dialog_title), message, ConfirmDialog.ConfirmDialogModes.CancelContinue);
            }
            else
            {
                final AndroidRestHandler<PutVisaWalletConversation> handler = new AndroidRestHandler<PutVisaWalletConversation>()
                {
                    @Override
                    public void onSuccess()
                    {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                };

                // Sends a new WalletVisaRecord that carries only the chosen load amount.
                PutVisaWalletConversation conversation = new PutVisaWalletConversation();

                WalletVisaRecord walletVisaRecord = new WalletVisaRecord();
                walletVisaRecord.setLoadAmount(loadAmount);

                conversation.setRecord(walletVisaRecord);

                apiCall(conversation, handler);
            }


        }else{
            // The plain wallet branch mirrors the Visa branch but sets the rebuild amount on a
            // WalletRecord.
            double loadAmount = data.loadAmounts[loadAmountWheelView.getCurrentItem()];

            if (data.walletRecord != null)
            {
                String immediateLoadDescription = getString(R.string.settings_wallet_edit_reload_immediate_suffix);
                String nextActivationBillingLoadDescription = getString(R.string.settings_wallet_edit_reload_delayed_suffix);

                String message =
                        getString(R.string.settings_wallet_confirm_terms_and_conditions_dialog_message_prefix) +
                                String.format("%.2f", loadAmount) + (data.isLoadedOnCreation ? immediateLoadDescription : nextActivationBillingLoadDescription);

                ConfirmDialog.show(this, "confirm_terms_and_conditions_dialog", getString(R.string.settings_wallet_confirm_terms_and_conditions_dialog_title), message, ConfirmDialog.ConfirmDialogModes.CancelContinue);
            }
            else
            {
                final AndroidRestHandler<PutWalletConversation> handler = new AndroidRestHandler<PutWalletConversation>()
                {
                    @Override
                    public void onSuccess()
                    {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                };

                // Sends a new WalletRecord that carries only the chosen rebuild amount.
                PutWalletConversation conversation = new PutWalletConversation();

                WalletRecord walletRecord = new WalletRecord();
                walletRecord.setRebuildAmount(loadAmount);

                conversation.setRecord(walletRecord);

                apiCall(conversation, handler);
            }
        }


	}

	/**
	 * Runs after the terms confirmation from onSubmit, which is shown only when the active record
	 * is non-null, so the record can be changed here without a null check. Continue writes the
	 * wheel's current amount into that record and posts it; any other button only closes the
	 * dialog.
	 */
	BaseDialog.OnButtonListener termsListener = new BaseDialog.OnButtonListener(this, "confirm_terms_and_conditions_dialog")
	{
		@Override
		public void onButton(final Enum which)
		{
			if (which == ConfirmDialog.ConfirmDialogButtons.Continue)
            {
                if (isVisaCheckout){
                    double loadAmount = data.loadAmounts[loadAmountWheelView.getCurrentItem()];

                    data.walletVisaRecord.setLoadAmount(loadAmount);

                    final AndroidRestHandler<PostVisaWalletConversation> handler = new AndroidRestHandler<PostVisaWalletConversation>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                            // PaymentMethodSettingsActivity in the task to the front and removes
                            // the activities above it, this screen included.
                            Intent intent = new Intent(WalletEditReloadActivity.this, PaymentMethodSettingsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    };

                    PostVisaWalletConversation conversation = new PostVisaWalletConversation();

                    conversation.setRecord(data.walletVisaRecord);

                    apiCall(conversation, handler);

                }else{
                    double loadAmount = data.loadAmounts[loadAmountWheelView.getCurrentItem()];

                    data.walletRecord.setRebuildAmount(loadAmount);

                    final AndroidRestHandler<PostWalletConversation> handler = new AndroidRestHandler<PostWalletConversation>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            Intent intent = new Intent(WalletEditReloadActivity.this, PaymentMethodSettingsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    };

                    PostWalletConversation conversation = new PostWalletConversation();

                    conversation.setRecord(data.walletRecord);

                    apiCall(conversation, handler);
                }
            }

            // Dismissal happens for every button, whether or not a request was sent.
            getDialog().dismiss();
		}
	};

	private void onTermsAndConditionsButton()
	{
		startActivity(new Intent(this,
				WalletTermsAndConditionsActivity.class));
	}

	/**
	 * State kept across recreation through the base InstanceState mechanism.
	 */
	public static class SettingsWalletEditReloadActivityData extends BaseActivity.InstanceState
	{
		/**
		 * Allowed amounts from payment options, in server order; the wheel indices map directly
		 * onto this array.
		 */
		public double[] loadAmounts = null;
		public WalletRecord walletRecord = null;
		public WalletVisaRecord walletVisaRecord = null;
		/**
		 * -1 means no amount is known yet. Values of 0 or more come from saved wheel state or the
		 * wallet's replenishment amount.
		 */
		public double currentLoadAmount = -1;

		/**
		 * Taken from the wallet options; it chooses between the immediate and delayed suffix in
		 * the confirmation message.
		 */
		public boolean isLoadedOnCreation = false;
	}
}
