/*
 * Shows a button that opens a confirmation dialog for closing the wallet. Only when the dialog's
 * button closes it does the screen log analytics and send a delete-wallet request. Unlike
 * CancelWalletReasons, the request carries no closure reason data. The activity finishes when the
 * request succeeds and stays open when it fails.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.DeleteWalletConversation;

public class CancelWalletSettings extends BaseSettingsActivity {
    /**
     * Holds the activity so the dialog and REST handler can use it as a Context and finish it.
     */
    private CancelWalletSettings mContext;
    private Tracker mTracker;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Every time the activity is created, it records one screen view hit.
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        disableScrollView();
        setHeaderTitle(getString(R.string.settings_wallet_edit_reload_cancel_wallet_button_text));
        setContentView(R.layout.cancel_wallet_settings);

        divider.setVisibility(View.INVISIBLE);

        Button cancelWalletButton = (Button) findViewById(R.id.button_cancel_my_wallet);
        cancelWalletButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog(mContext, 1);
                alertDialog.setTitle(mContext.getString(R.string.cancel_wallet_dialog_title));
                alertDialog.setMessage(mContext.getString(R.string.cancel_wallet_dialog_msg));
                alertDialog.setPositiveText(R.string.cancel_wallet_dialog_button);
                // The delete request starts from the dismiss listener, only when the dialog's
                // button closed it.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (!alertDialog.isPositiveDismiss()) return;
                        mTracker.send(
                                new HitBuilders.EventBuilder()
                                        .setCategory("Button Click")
                                        .setAction("On Cancel Wallet Button clicked")
                                        .build());
                        // Queued analytics hits are sent right away, before the delete request
                        // starts.
                        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                        onCancelWallet();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Sends an empty DeleteWalletConversation with no closure reason attached. On success the
     * activity closes, and on failure only the base handler's behaviour runs.
     */
    private void onCancelWallet() {
        AndroidRestHandler androidRestHandler = new AndroidRestHandler<DeleteWalletConversation>() {
            @Override
            public void onSuccess() {
                mContext.finish();
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        };
        apiCall(new DeleteWalletConversation(), androidRestHandler);
    }
}
