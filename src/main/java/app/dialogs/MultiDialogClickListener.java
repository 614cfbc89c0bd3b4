/*
 * Routes dialog button clicks to one of two static handlers, chosen by the kind given at
 * construction; target and payload are stored untyped and cast to the types the chosen handler
 * needs.
 */
package app.dialogs;

import android.content.DialogInterface;

import group.flowbird.mobile.feedback.sdk.client.dialog.StartReportDialog;
import group.flowbird.mobile.feedback.sdk.util.lambda.ReturnLambda;
import group.flowbird.mpp.activities.LoginActivity;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    // 0: report dialog click, any other value: login dialog click
    public final int kind;
    public final Object target;
    public final Object payload;

    public MultiDialogClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int value) {
        switch (this.kind) {
            case 0: {
                // The report path ignores the clicked dialog and button and passes only the dialog
                // object and its callback.
                StartReportDialog.onReportDialogClick(((StartReportDialog) this.target), ((ReturnLambda) this.payload));
                return;
            }
            default: {
                // Only this path forwards the dialog and the clicked button value, along with a
                // String payload.
                LoginActivity.onLoginDialogClick(((LoginActivity) this.target), ((String) this.payload), dialogInterface, value);
                return;
            }
        }
    }
}
