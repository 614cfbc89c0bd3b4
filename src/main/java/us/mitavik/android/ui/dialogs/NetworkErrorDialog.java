/*
 * Shows a non-cancelable message with a caller-chosen title and a single OK button, and can
 * optionally send the user back to the intro screen. show packs the title, message and logUserOut
 * flag into NetworkErrorDialogData before display, and onCreateDialogView reads them back to fill
 * the header and text. On OK, a set flag starts IntroActivity and finishes the current activity.
 * Otherwise the listener gets OK, or the dialog is dismissed when no listener is set.
 */
package us.mitavik.android.ui.dialogs;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class NetworkErrorDialog extends BaseDialog {

    public enum NetworkErrorDialogButtons {
        OK
    }

    /**
     * logUserOut defaults to false, so a dialog built without show only reports OK or dismisses.
     */
    public static class NetworkErrorDialogData extends BaseDialog.DialogData {
        public String message = null;
        public boolean logUserOut = false;
        public String title = null;
    }

    private transient BaseActivity activity = null;
    private TextView okButton = null;

    public NetworkErrorDialog() {
        data = new NetworkErrorDialogData();
    }

    public static void show(BaseActivity baseActivity, String tag, String title, String message, boolean logUserOut) {
        NetworkErrorDialog networkErrorDialog = new NetworkErrorDialog();

        // Not cancelable except by buttons
        networkErrorDialog.setCancelable(false);

        NetworkErrorDialogData networkErrorDialogData = new NetworkErrorDialogData();

        // Data
        networkErrorDialogData.message = message;
        networkErrorDialogData.logUserOut = logUserOut;
        networkErrorDialogData.title = title;

        networkErrorDialog.data = networkErrorDialogData;

        baseActivity.attachDialogListenerIfAny(networkErrorDialog, tag);
        baseActivity.showDialog(networkErrorDialog, tag);
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {
        // The cast relies on data being NetworkErrorDialogData, which both the constructor and
        // show put in place.
        NetworkErrorDialogData networkErrorDialogData = (NetworkErrorDialogData)data;

        setHeaderTitle(networkErrorDialogData.title);

        RelativeLayout okView = (RelativeLayout)inflater.inflate(R.layout.dialog_ok, null);

        okButton = (TextView)okView.findViewById(R.id.dialog_ok_ok_button);

        TextView messageTextView = (TextView)okView.findViewById(R.id.dialog_ok_message_textview);
        messageTextView.setText(networkErrorDialogData.message);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NetworkErrorDialogData networkErrorDialogData = (NetworkErrorDialogData)data;

                // When the flag is set, the listener is not called and the dialog is not dismissed
                // here; the current activity is finished instead.
                if(networkErrorDialogData.logUserOut) {
                    Intent intent = new Intent(getActivity(), IntroActivity.class);
                    // If an IntroActivity is already in the task, the activities above it are
                    // closed instead of a new copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();

                } else if(onButtonListener != null) {
                    onButtonListener.onButton(NetworkErrorDialogButtons.OK);
                } else {
                    getDialog().dismiss();
                }
            }
        });
        return okView;
    }

    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater) {
        // Returns the OK view found in onCreateDialogView, so it is null if that method has not
        // run.
        return okButton;
    }
}
