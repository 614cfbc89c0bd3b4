/*
 * Dialog button listener that picks one of three static handlers by the kind fixed at
 * construction, passing the dialog and the pressed button index through unchanged.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;

public final class ArriveDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Kind 0 routes to the arrive handler, 1 to the login handler, and any other value, for
        // example 2, to the direct debit handler.
        switch (this.kind) {
            default:
                AddDirectDebitFragment.onDirectDebitDialogClick(dialogInterface, n);
                break;
            case 1:
                BaseEmailLoginFragment.onLoginDialogClick(dialogInterface, n);
                break;
            case 0:
                AbstractParkingsFragment.ArriveViewHolder.onArriveDialogClick(dialogInterface, n);
                break;
        }
    }

    public ArriveDialogClickListener(final int kind) {
        this.kind = kind;
    }
}
