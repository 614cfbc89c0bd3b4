/*
 * Forwards a dialog button press with two captured objects to a static handler chosen by kind.
 * Kind 0 goes to the alert-dialog activity's alternate-action handler, and any other value goes to
 * the card-registration fragment's customer handler.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.creditCard.PCardRegistrationFragment;
import group.flowbird.mpp.model.customer.CustomerModel;

// DialogInterface.OnClickListener that captures two outer objects and forwards the click
// to the handler selected by kind.
public final class CustomerCardDialogClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public CustomerCardDialogClick(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Argument roles differ per branch: for kind 0 target is the Runnable and extra is the
            // activity.
            case 0:  AlertDialogActivity.onAlternateActionDialogClick((Runnable) target, (AlertDialogActivity) extra, dialog, which); break;
            default: PCardRegistrationFragment.onCustomerDialogClick((PCardRegistrationFragment) target, (CustomerModel) extra, dialog, which); break;
        }
    }
}
