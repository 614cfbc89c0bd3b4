/*
 * Shows a non-cancelable error popup with a fixed title, a caller-supplied message and a single OK
 * button. The static show method builds the dialog, fills an ErrorDialogData with the message,
 * attaches any listener registered for the tag and then displays it. onCreateDialogView later
 * reads that data back to fill the message view.
 */
package us.mitavik.android.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class ErrorDialog extends BaseDialog {

    public enum ErrorDialogButtons {
        OK
    }

    private Button okButton = null;
    private TextView messageTextView = null;

    public static class ErrorDialogData extends BaseDialog.DialogData {
        public String message = null;
    }

    /**
     * Installs an empty data object so data is not null even when the dialog is created without
     * show; show then replaces it with a filled one.
     */
    public ErrorDialog() {
        data = new ErrorDialogData();
    }

    /**
     * Convenience method for showing this dialog.
     */
    public static void show(BaseActivity baseActivity, String tag, String message) {
        ErrorDialog errorDialog = new ErrorDialog();

        // Not cancelable except by buttons
        errorDialog.setCancelable(false);

        ErrorDialogData errorDialogData = new ErrorDialogData();

        // Data
        errorDialogData.message = message;

        // Must happen before showDialog, because onCreateDialogView casts data to ErrorDialogData
        // and reads its message when the view is built.
        errorDialog.data = errorDialogData;

        // Any listener for this tag is attached before the dialog is shown, so the OK handler can
        // see it from the first click.
        baseActivity.attachDialogListenerIfAny(errorDialog, tag);
        baseActivity.showDialog(errorDialog, tag);
    }

    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {
        setHeaderTitle(getActivity().getString(R.string.dialog_error_title));

        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.dialog_error, null);

        okButton = (Button)viewGroup.findViewById(R.id.dialog_error_ok_button);

        messageTextView = (TextView)viewGroup.findViewById(R.id.dialog_error_message_textview);
        messageTextView.setText(((ErrorDialogData)data).message);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OK is reported to the listener; without one it closes the dialog.
                if (onButtonListener != null)
                    onButtonListener.onButton(ErrorDialogButtons.OK);
                else
                    getDialog().dismiss();
            }
        });

        return viewGroup;
    }
}
