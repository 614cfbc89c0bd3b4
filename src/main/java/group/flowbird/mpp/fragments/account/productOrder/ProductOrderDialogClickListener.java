/*
 * Forwards a dialog button click to one of two static handlers. The handler is chosen by the
 * selector given at construction: 0 picks SelectOrderVolumeFragment and any other value picks
 * ChangeZoneCodeFragment.
 */
package group.flowbird.mpp.fragments.account.productOrder;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.zone_code.ChangeZoneCodeFragment;

public final class ProductOrderDialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;

    public ProductOrderDialogClickListener(int i) {
        this.selector = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // No fragment is held, so both handlers get only the dialog and the index of the clicked
        // button.
        switch (this.selector) {
            case 0:
                SelectOrderVolumeFragment.onDialogClick(dialogInterface, i);
                return;
            default:
                ChangeZoneCodeFragment.onDialogClick(dialogInterface, i);
                return;
        }
    }
}
