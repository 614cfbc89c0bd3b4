/*
 * Forwards a dialog button click to a static handler on the stored fragment. Selector 0 treats the
 * fragment as an AddVehicleFragment, and any other value treats it as a BaseThankYouFragment.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.fragments.thank_you.BaseThankYouFragment;

public final class VehicleDialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    /**
     * Held as the common parent type, so one field serves both cases. The real subtype must match
     * the selector.
     */
    public final ScreenTrackAbstractFragment target;

    public VehicleDialogClickListener(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.selector = i;
        this.target = screenTrackAbstractFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.selector;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.target;
        // The dialog and the clicked button index pass through unchanged; only the fragment cast
        // depends on the selector.
        switch (i2) {
            case 0:
                AddVehicleFragment.onDialogClick((AddVehicleFragment) screenTrackAbstractFragment, dialogInterface, i);
                return;
            default:
                BaseThankYouFragment.relayParkingDialog((BaseThankYouFragment) screenTrackAbstractFragment, dialogInterface, i);
                return;
        }
    }
}
