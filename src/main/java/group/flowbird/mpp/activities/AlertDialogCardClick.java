/*
 * Routes a dialog button press to one of two static handlers, passing along a target object and an
 * extra value captured at construction. Kind 0 goes to the alert-dialog activity's text handler
 * with a String as extra; every other kind goes to the card-registration fragment's binding
 * handler.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.databinding.CardRegistrationBinding;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;

// DialogInterface.OnClickListener that captures two outer objects and forwards the click
// to the handler selected by kind.
public final class AlertDialogCardClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public AlertDialogCardClick(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any kind other than 0 takes the default branch, so a wrong kind gives a
        // ClassCastException at click time if target or extra is a non-null object of another
        // type.
        switch (kind) {
            case 0:  AlertDialogActivity.onTextDialogClick((AlertDialogActivity) target, (String) extra, dialog, which); break;
            default: CreditCardRegistrationFragment.onBindingDialogClick((CreditCardRegistrationFragment) target, (group.flowbird.mpp.databinding.CardRegistrationBinding) extra, dialog, which); break;
        }
    }
}
