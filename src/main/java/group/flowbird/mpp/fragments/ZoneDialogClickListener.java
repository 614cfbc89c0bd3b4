/*
 * Dialog button listener that forwards the dialog and button index to AbstractFragment when kind
 * is 0, and to the manual zone entry handler otherwise.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;

public final class ZoneDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // No object is captured, so the handlers work only from the dialog and button index.
        switch (this.kind) {
            default:
                ManualZoneEnterFragment.onZoneDialogClick(dialogInterface, n);
                break;
            case 0:
                AbstractFragment.onDialogClick(dialogInterface, n);
                break;
        }
    }

    public ZoneDialogClickListener(final int kind) {
        this.kind = kind;
    }
}
