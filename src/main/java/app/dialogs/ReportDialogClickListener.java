/*
 * Forwards any click on the button it is attached to into the report dialog's secondary-click
 * handler with the stored callback, ignoring which dialog and button fired.
 */
package app.dialogs;

import android.content.DialogInterface;

import group.flowbird.mobile.feedback.sdk.client.dialog.StartReportDialog;
import group.flowbird.mobile.feedback.sdk.util.lambda.ReturnLambda;

public final class ReportDialogClickListener implements DialogInterface.OnClickListener {

    public final StartReportDialog dialog;
    public final ReturnLambda callback;

    public ReportDialogClickListener(StartReportDialog dialog, ReturnLambda callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int value) {
        StartReportDialog.onReportDialogSecondaryClick(this.dialog, this.callback);
    }
}
