/*
 * Shows a fixed help text with a single OK button. The button is reported to the dialog's button
 * listener as NotificationHelpDialogButtons.OK, or dismisses the dialog when no listener is set.
 * show creates the dialog without changing its cancel setting, attaches any listener registered
 * under the tag, then displays it.
 */
package us.mitavik.android.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class NotificationHelpDialog extends BaseDialog {

    private Button okButton = null;

    public NotificationHelpDialog() {
        data = new DialogData();
    }

    public static void show(BaseActivity baseActivity, String tag) {
        NotificationHelpDialog notificationHelpDialog = new NotificationHelpDialog();

        baseActivity.attachDialogListenerIfAny(notificationHelpDialog, tag);
        baseActivity.showDialog(notificationHelpDialog, tag);
    }

    @Override
    protected View onCreateDialogView(LayoutInflater layoutInflater) {
        setHeaderTitle(getActivity().getString(R.string.dialog_notification_help_title));

        View contentView = layoutInflater.inflate(R.layout.dialog_notification_help, null);

        okButton = (Button)contentView.findViewById(R.id.dialog_notification_help_ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(NotificationHelpDialogButtons.OK);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        return contentView;
    }

    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater) {
        // Hands back the OK button found in onCreateDialogView, so it is null until that method
        // has run.
        return okButton;
    }

    /**
     * The only value, sent by the OK click handler above.
     */
    public enum NotificationHelpDialogButtons {
        OK
    }
}
