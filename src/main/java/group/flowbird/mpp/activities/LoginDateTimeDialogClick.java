/*
 * Forwards a dialog button press and the captured target to the login activity's callback handler
 * when kind is 0, and to the date-time picker dialog's handler for any other kind.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.dialogs.DateTimePickerDialog;

import kotlin.jvm.functions.Function0;

// DialogInterface.OnClickListener that captures one outer object and forwards the click
// to the handler selected by kind.
public final class LoginDateTimeDialogClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public LoginDateTimeDialogClick(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
           // Kind 0 requires target to be a no-argument Kotlin function; a non-null object of
           // another type fails the cast only when the button is clicked.
           case 0:  LoginActivity.onCallbackDialogClick((kotlin.jvm.functions.Function0<?>) target, dialog, which); break;
            default: DateTimePickerDialog.onDialogClick((DateTimePickerDialog) target, dialog, which); break;
        }
    }
}
