/*
 * Maps an integer fixed at construction to one of six static dialog-click handlers in different
 * screens. The index is the only state kept, so each handler receives only the DialogInterface and
 * the button value and must find any other context itself.
 */
package group.flowbird.mpp.dialogs;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.AbstractParkingsFragment$ArriveViewHolder$goToGPass$1;
import group.flowbird.mpp.fragments.ParkingMapFragment;
import group.flowbird.mpp.fragments.confirmation.BaseConfirmationFragment;
import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment;
import group.flowbird.mpp.fragments.vehicles.VehicleListFragment;

/**
 * Dialog click listener that forwards the click to the handler selected by {@link #index}.
 */
public final class MultiScreenDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Values 0 to 4 pick a specific handler, and any other value, such as 5 or -1, falls through
     * to the vehicle-list handler.
     */
    public final int index;

    public MultiScreenDialogClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Because index is final, a given instance always takes the same branch on every click.
        switch (this.index) {
            case 0:
                // DateTimePickerDialog is in this package, so it needs no import;
                // PickerDialogClickListener reaches a different method of the same class,
                // onPickerDialogClick.
                DateTimePickerDialog.onAlertDialogClick(dialogInterface, i);
                break;
            case 1:
                AbstractParkingsFragment$ArriveViewHolder$goToGPass$1.onGoToGPassAlertClick(dialogInterface, i);
                break;
            case 2:
                ParkingMapFragment.forwardDialogDismiss(dialogInterface, i);
                break;
            case 3:
                BaseConfirmationFragment.onConfirmationDialogClick(dialogInterface, i);
                break;
            case 4:
                BasePaymentTypeListFragment.onPaymentTypeDialogClick(dialogInterface, i);
                break;
            default:
                // This default also catches indices that were never meant to be valid, so a wrong
                // index reaches the vehicle-list handler without any error.
                VehicleListFragment.dismissDialogClicked(dialogInterface, i);
                break;
        }
    }
}
