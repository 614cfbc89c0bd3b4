/*
 * Shows a notification message with OK and Cancel and, on OK, acts on the notification's next
 * action. show stores the Notification in NotificationDialogData, and onCreateDialogView reads its
 * message into the text view and keeps the same data for the OK handler. OK compares the next
 * action case-insensitively: TAKE_TO_STORE opens this app's store page and FORCE_CLOSE calls
 * killApp on the host activity. Every OK path then dismisses the dialog, and OK never calls the
 * button listener. Cancel goes to the listener, or dismisses when none is set.
 */
package us.mitavik.android.ui.dialogs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.Notification;

public class NotificationDialog extends BaseDialog {

    private TextView okButton = null;
    private TextView cancelButton = null;

    /**
     * Next-action values matched with equalsIgnoreCase in the OK handler; for example, a next
     * action of "taketostore" still matches TAKE_TO_STORE.
     */
    public static final transient String DONOTHING_CLOSE = "DoNothing";
    public static final transient String FORCE_CLOSE = "ForceClose";
    public static final transient String DIALOG_BOX = "DialogBox";
    public static final transient String TAKE_TO_STORE = "TakeToStore";
    public static final transient String FORCE_UPGRADE = "Force Upgrade";
    public static final transient String IMAGE = "Image";

    private RelativeLayout buttonbar;
    private TextView messageTextView;

    /**
     * Carries the Notification from show to onCreateDialogView; it must be set before the view is
     * built, because its message is read there.
     */
    public static class NotificationDialogData extends BaseDialog.DialogData {
        public Notification notification;
    }
    private static BaseActivity baseActivity;

    public enum NotificationDialogButtons {
        OK,
        Cancel
    }

    public NotificationDialog() {
        data = new NotificationDialogData();
    }

    public static void show(BaseActivity baseActivityParam, String tag, Notification notification) {
        NotificationDialog notificationDialog = new NotificationDialog();

        NotificationDialogData notificationDialogData= new NotificationDialogData();

        // Data
        notificationDialogData.notification = notification;

        notificationDialog.data = notificationDialogData;

        baseActivityParam.attachDialogListenerIfAny(notificationDialog, tag);
        baseActivityParam.showDialog(notificationDialog, tag);
    }

    @Override
    protected View onCreateDialogView(LayoutInflater layoutInflater) {
        setHeaderTitle(getActivity().getString(R.string.dialog_notification_title));

        // Final so the OK click handler can read the same data object when it runs later.
        final NotificationDialogData thisData = (NotificationDialogData)data;

        View contentView = layoutInflater.inflate(R.layout.dialog_notification, null);

        okButton = (TextView)contentView.findViewById(R.id.dialog_notification_ok_button);
        cancelButton = (TextView)contentView.findViewById(R.id.dialog_notification_cancel_button);

        buttonbar = (RelativeLayout)contentView.findViewById(R.id.dialog_notification_buttonbar_linearlayout);

        messageTextView = (TextView)contentView.findViewById(R.id.dialog_notification_message_textview);
        messageTextView.setText(thisData.notification.getMessage());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseActivity baseActivity = (BaseActivity) getActivity();
                if (thisData.notification.getNextAction().equalsIgnoreCase(TAKE_TO_STORE)) {
                    PackageManager pm = baseActivity.getPackageManager();
                    // Stays empty if the package lookup below fails, and the store link is then
                    // built with an empty id.
                    String url = "";
                    String packageName = "";

                    if(pm != null) {
                        try {
                            // Reads this app's own package name through the package manager; a
                            // NameNotFoundException leaves it empty.
                            packageName = pm.getPackageInfo(baseActivity.getPackageName(), 0).packageName;
                        } catch (PackageManager.NameNotFoundException e) {}
                    }

                    // Prefer the Play Store app when installed, otherwise fall back to the web store
                    try {
                        baseActivity.getPackageManager()
                                .getPackageInfo("com.android.vending", 0);
                        url = "market://details?id=" + packageName;
                    } catch (final Exception e) {
                        url = "https://play.google.com/store/apps/details?id=" + packageName;
                    }
                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                    // NEW_TASK starts the store in its own task; CLEAR_WHEN_TASK_RESET marks it to
                    // be cleared when the task is reset from the launcher.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                    NotificationDialog.this.startActivity(intent);
                } else if (thisData.notification.getNextAction().equalsIgnoreCase(FORCE_CLOSE)) {
                    baseActivity.killApp();
                }
                // Runs after either action and for any other next action, so OK closes the dialog
                // on every path.
                getDialog().dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(NotificationDialogButtons.Cancel);
                } else {
                    getDialog().dismiss();
                }
            }
        });
        return contentView;
    }

    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater) {
        // Returns the bar found in onCreateDialogView; it is null before that method runs.
        return buttonbar;
    }
}
