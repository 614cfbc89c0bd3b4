/*
 * Lets the user close their wallet after choosing exactly one closure reason from a list fetched
 * from the server. If the chosen reason is "Other", the user must also type a comment. Row clicks
 * keep walletClosureReasonsId (0 means nothing chosen) and isOtherReasonsSelected up to date. The
 * cancel button checks both values before it opens a confirmation dialog. When that dialog is
 * closed by its button, onCancelWallet sends a delete-wallet request carrying the id and any
 * comment, and the activity finishes if the request succeeds. Reasons can only be selected after
 * the fetch succeeds, because the row click listener is attached in its onSuccess.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.adapters.dragdroplistview.CancelWalletReasonsArrayAdapter;
import us.mitavik.android.ui.dialogs.AlertDialog;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.wallet.DeleteWalletConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.walletclosurereason.GetWalletClosureReasonConversation;
import us.mitavik.api.rest.data.WalletClosureReasons;
import us.mitavik.api.rest.data.WalletReasonsPostData;

public class CancelWalletReasons extends BaseSettingsActivity {
    /**
     * Holds the activity so the anonymous listeners and REST handlers can pass it as a Context and
     * call finish on it.
     */
    private CancelWalletReasons mContext;
    private ListView reasonsListView;
    /**
     * Stays null until the reasons request succeeds. Row clicks flip isChecked on these same
     * objects, and the adapter draws its rows from them.
     */
    private ArrayList<WalletClosureReasons> walletClosureReasons;
    /**
     * 0 means no reason is selected, and the cancel button rejects that. Any other value is the id
     * of the row that is currently checked.
     */
    private int walletClosureReasonsId = 0;
    private EditText otherReasonEditText;
    /**
     * Set only by the row click handler and true only while the "Other" row is checked. It decides
     * whether a comment is required and sent, and whether onResume shows the comment field.
     */
    private boolean isOtherReasonsSelected;
    private Tracker mTracker;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Every time the activity is created, it records one screen view hit.
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        disableScrollView();
        setHeaderTitle(getString(R.string.settings_wallet_edit_reload_cancel_wallet_button_text));
        setContentView(R.layout.cancel_wallet_reasons);

        // divider comes from BaseSettingsActivity and is hidden on this screen.
        divider.setVisibility(View.INVISIBLE);

        otherReasonEditText = (EditText) findViewById(R.id.other_reasons);

        TextView walletTermsCondition = (TextView) findViewById(R.id.wallet_terms_condition);
        walletTermsCondition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog(mContext, 1);
                alertDialog.setTitle(mContext.getString(R.string.settings_cancel_wallet_screen_heading));
                alertDialog.setMessage(mContext.getString(R.string.settings_cancel_wallet_screen_terms_condition));
                alertDialog.setPositiveText(R.string.cancel_wallet_dialog_button);
                alertDialog.setPositiveTextColor(true);
                alertDialog.setMessageTextViewSize(16);
                // This runs on every dismissal, whichever button closed the dialog. It logs the
                // terms-link event, sends queued hits right away, and then records a fresh screen
                // view.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        mTracker.send(
                                new HitBuilders.EventBuilder()
                                        .setCategory("Cancel Wallet - Link Click")
                                        .setAction("View ParkNYC Terms and Conditions")
                                        .build());
                        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                });
                alertDialog.show();
            }
        });

        Button cancelWalletButton = (Button) findViewById(R.id.button_cancel_my_wallet_reasons);
        cancelWalletButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The checks run in order: first a reason is required, then a non-blank comment if
                // "Other" is checked. Because the text is trimmed, "Other" with a comment of "   "
                // still shows the comment toast.
                if(walletClosureReasonsId != 0) {
                    if(isOtherReasonsSelected && otherReasonEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Please enter your comments", Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog(mContext, 1);
                        alertDialog.setTitle(mContext.getString(R.string.cancel_wallet_dialog_title));
                        alertDialog.setMessage(mContext.getString(R.string.cancel_wallet_dialog_msg));
                        alertDialog.setPositiveText(R.string.cancel_wallet_dialog_button);
                        alertDialog.setPositiveTextColor(true);
                        alertDialog.setMessageTextViewSize(16);
                        // The wallet is cancelled from the dismiss listener, only when the dialog's
                        // button closed it.
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                if (!alertDialog.isPositiveDismiss()) return;
                                mTracker.send(
                                        new HitBuilders.EventBuilder()
                                                .setCategory("Button Click")
                                                .setAction("On Cancel Wallet Button clicked")
                                                .build());
                                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                // onCancelWallet reads the id and comment as they are when the
                                // dialog closes, not as they were when it opened.
                                onCancelWallet();
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    Toast.makeText(mContext, "Please select a reason", Toast.LENGTH_LONG).show();
                }
            }
        });

        reasonsListView = (ListView) findViewById(R.id.reasons_listview);
        // Only onSuccess is overridden, so a failed fetch leaves the list empty and gets whatever
        // the base handler does by default.
        AndroidRestHandler androidRestHandler = new AndroidRestHandler<GetWalletClosureReasonConversation>() {
            @Override
            public void onSuccess() {
                walletClosureReasons = ((GetWalletClosureReasonConversation) getConversation()).getWalletClosureReasons();
                // The adapter gets checkBoxOnClickListener, which only shows or hides the comment
                // field. Selection state changes only in the row click handler below.
                final CancelWalletReasonsArrayAdapter cancelWalletReasonsArrayAdapter = new CancelWalletReasonsArrayAdapter(mContext, walletClosureReasons, checkBoxOnClickListener);
                reasonsListView.setAdapter(cancelWalletReasonsArrayAdapter);
                // Sets the list to the combined height of all its rows, so every row is laid out
                // at once instead of scrolling inside the list.
                setListViewHeightBasedOnChildren(reasonsListView);
                reasonsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        WalletClosureReasons walletClosureReason = walletClosureReasons.get(position);
                        // Tapping a checked row unchecks it. For example, tapping the same reason
                        // twice sets walletClosureReasonsId back to 0.
                        walletClosureReason.isChecked = !walletClosureReason.isChecked;
                        // Only one reason can be selected at a time
                        for(int i = 0; i < walletClosureReasons.size(); i++) {
                            if(i != position)
                                walletClosureReasons.get(i).isChecked = false;
                        }
                        if(walletClosureReason.isChecked()) {
                            walletClosureReasonsId = walletClosureReason.getWalletClosureReasonId();
                        } else {
                            walletClosureReasonsId = 0;
                        }

                        // The reason text is compared with "Other" ignoring case. Choosing any
                        // other reason hides the comment field and clears the flag, but any text
                        // already typed stays in the field.
                        if(walletClosureReason.getWalletClosureReason().equalsIgnoreCase("Other")) {
                            if(walletClosureReason.isChecked()) {
                                isOtherReasonsSelected = true;
                                otherReasonEditText.setVisibility(View.VISIBLE);
                            } else {
                                isOtherReasonsSelected = false;
                                otherReasonEditText.setVisibility(View.GONE);
                            }
                        } else {
                            isOtherReasonsSelected = false;
                            otherReasonEditText.setVisibility(View.GONE);
                        }
                        // Redraws the rows so their checkboxes match the isChecked values that
                        // were just changed.
                        cancelWalletReasonsArrayAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // This is started last, after all the listeners are set up. The list fills in only when
        // onSuccess runs.
        apiCall(new GetWalletClosureReasonConversation(), androidRestHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the screen resumes, the comment field's visibility is set again from the saved
        // flag.
        if(isOtherReasonsSelected) {
            otherReasonEditText.setVisibility(View.VISIBLE);
        } else {
            otherReasonEditText.setVisibility(View.GONE);
        }
    }

    private void onCancelWallet() {
        // On success the activity is closed. On failure only the base handler's behaviour runs, so
        // the user stays on this screen.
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

        DeleteWalletConversation deleteWalletConversation = new DeleteWalletConversation();
        WalletReasonsPostData walletReasonsPostData = new WalletReasonsPostData();
        walletReasonsPostData.setWalletClosureReasonId(walletClosureReasonsId);
        // The reason id is always sent. The comment is added only while "Other" is checked and the
        // text is not blank, and it is sent untrimmed.
        if(isOtherReasonsSelected && !otherReasonEditText.getText().toString().trim().equalsIgnoreCase("")) {
            walletReasonsPostData.setWalletClosureReasonDetails(otherReasonEditText.getText().toString());
        }
        deleteWalletConversation.setWalletReasonsPostData(walletReasonsPostData);
        apiCall(deleteWalletConversation, androidRestHandler);
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        // Each row may be as wide as the list but no wider, while its height is measured with no
        // limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built new, without reusing a convertView, and is given wrap-content
            // params so that measure has layout params to read.
            view = listAdapter.getView(i, null, listView);
            if (view == null) continue;
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers go between rows, so there is one fewer divider than rows. For example, padding
        // of 10 top and bottom, three rows of 100, and a divider of 2 give 20 + 300 + 2*2 = 324.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private View.OnClickListener checkBoxOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The clicked view's tag is expected to hold the row's WalletClosureReasons. The cast
            // fails if it holds anything else.
            WalletClosureReasons walletClosureReasons = (WalletClosureReasons) v.getTag();
            if(walletClosureReasons.getWalletClosureReason().equalsIgnoreCase("Other")) {
                if (((CheckBox) v).isChecked()) {
                    otherReasonEditText.setVisibility(View.VISIBLE);
                } else {
                    otherReasonEditText.setVisibility(View.GONE);
                }
            }
        }
    };
}
