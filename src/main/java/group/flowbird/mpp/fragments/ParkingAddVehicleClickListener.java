/*
 * Click listener storing two untyped values whose roles swap with kind: for 0 they are a parkings
 * fragment and ongoing parking data, otherwise a view binding and the add vehicle step fragment.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.databinding.FragmentAddVehicleStepBinding;
import group.flowbird.mpp.fragments.account_setup.AddVehicleStepFragment;
import group.flowbird.mpp.model.offstreet.models.OngoingParkingViewData;

public final class ParkingAddVehicleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object fragment;
    public final Object data;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AbstractParkingsFragment.AbstractParkingViewHolder.onParkingDataClick((AbstractParkingsFragment) this.fragment, (OngoingParkingViewData) this.data, view);
                break;
            default:
                // Here the field named fragment holds the binding and data holds the fragment,
                // matching the handler's parameter order.
                AddVehicleStepFragment.onAddVehicleClick((FragmentAddVehicleStepBinding) this.fragment, (AddVehicleStepFragment) this.data, view);
                break;
        }
    }

    public ParkingAddVehicleClickListener(final int kind, final Object fragment, final Object data) {
        this.kind = kind;
        this.fragment = fragment;
        this.data = data;
    }
}
