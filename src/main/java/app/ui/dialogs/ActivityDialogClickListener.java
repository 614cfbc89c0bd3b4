/*
 * Dialog click listener that routes a click by the type set at construction. Type 0 goes to
 * ParkingBehaviourKt.onFragmentDialogClick with the target cast to AbstractFragment. Any other
 * value goes to TransitQrScannerActivity.onScannerDialogClick with the target cast to that
 * activity.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.AbstractFragment;
import group.flowbird.mpp.parking.presentation.ParkingBehaviourKt;
import group.flowbird.transit.fragment.scanner.TransitQrScannerActivity;

public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * The target must match the class its type expects. Otherwise the cast throws
     * ClassCastException on click, not here.
     */
    public ActivityDialogClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int the_which) {
        switch (this.type) {
            case 0:
                ParkingBehaviourKt.onFragmentDialogClick((AbstractFragment) this.target, dialogInterface, the_which);
                return;
            default:
                TransitQrScannerActivity.onScannerDialogClick((TransitQrScannerActivity) this.target, dialogInterface, the_which);
                return;
        }
    }
}
