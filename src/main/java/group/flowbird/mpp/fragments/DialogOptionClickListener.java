/*
 * Forwards a dialog button press to one of four static handlers chosen by caseIndex, passing the
 * stored target together with the dialog and the pressed button's which value. The target is typed
 * Object because the branches want different things: three take fragments, while index 2 takes a
 * Popup.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.account.vehicle.EditVehicleFragment;
import group.flowbird.mpp.fragments.parking.BaseParkingCurrentsFragment;
import group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment;
import group.flowbird.mpp.views.Popup;

// Shared dialog listener; caseIndex selects which handler receives the click.
public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
    public final int caseIndex;
    /**
     * Kept as Object so one class can carry either a fragment or a Popup; the cast in the chosen
     * branch is the only type check.
     */
    public final Object target;

    public DialogOptionClickListener(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int caseIndex = this.caseIndex;
        Object target = this.target;
        switch (caseIndex) {
            case 0: BasePayForParkingFragment.dispatchBuyDialogClick((BasePayForParkingFragment) target, dialog, which); break;
            case 1: EditVehicleFragment.handleDialogClick((EditVehicleFragment) target, dialog, which); break;
            case 2: BaseParkingCurrentsFragment.handlePopupDialogClick((Popup) target, dialog, which); break;
            // Index 3 and any other unmatched value, including negatives, reach this branch.
            default: EditVehicleListFragment.handleDialogClick((EditVehicleListFragment) target, dialog, which); break;
        }
    }
}
