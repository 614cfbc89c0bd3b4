/*
 * Dialog button listener that forwards the dialog and button index to a static handler selected by
 * the kind passed to the constructor; it keeps no other state.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Kind 0 goes to AbstractFragment, 1 to the pay-for-parking dismiss, and all other values
        // to the manual zone handler.
        switch (this.kind) {
            default:
                ManualZoneEnterFragment.onZoneDialogButtonClick(dialogInterface, n);
                break;
            case 1:
                BasePayForParkingFragment.dispatchDismiss(dialogInterface, n);
                break;
            case 0:
                AbstractFragment.onDialogButtonClick(dialogInterface, n);
                break;
        }
    }

    public FragmentDialogClickListener(final int kind) {
        this.kind = kind;
    }
}
