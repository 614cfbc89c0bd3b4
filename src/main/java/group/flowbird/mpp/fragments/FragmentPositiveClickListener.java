package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.fragments.vehicles.UpdatePlateVehicleListFragment;

/**
 * Dialog click listener that forwards the click and its stored target to the handler selected by
 * {@link #index}.
 */
public final class FragmentPositiveClickListener implements DialogInterface.OnClickListener {

    public FragmentPositiveClickListener(Object arg, int index) {
        this.index = index;
        this.target = arg;
    }

    public final int index;
    /**
     * Must be a FragmentActivity when index is 0 and an UpdatePlateVehicleListFragment otherwise.
     * A mismatch throws ClassCastException only when the dialog button is clicked.
     */
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                BaseCircularPaymentFragment.onPaymentDialogClick((FragmentActivity)this.target, dialogInterface, i);
                break;
            default:
                UpdatePlateVehicleListFragment.onUpdatePlateDialogClick((UpdatePlateVehicleListFragment)this.target, dialogInterface, i);
                break;
        }
    }
}
