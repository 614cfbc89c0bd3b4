/*
 * Dispatches LiveData values to five fragment handlers chosen by kind, casting the value to
 * Boolean, NetworkState or Product according to the branch. The fragment is kept as
 * ScreenTrackAbstractFragment and narrowed in onChanged. A kind paired with the wrong fragment
 * subtype, or attached to the wrong LiveData, fails with ClassCastException when the first value
 * arrives.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment;
import group.flowbird.mpp.fragments.base_recycler.AbstractPagingRecyclerFragment;
import group.flowbird.mpp.fragments.base_recycler.NetworkState;
import group.flowbird.transit.fragment.SpecialFaresFragment;
import group.flowbird.transit.fragment.details.OngoingUnlockActiveDetailsTicketFragment;

public final class EligibilityObserver implements Observer {
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    public EligibilityObserver(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        // Three branches take Booleans (kinds 0, 1 and any value outside 0 to 3), so kind alone
        // tells which screen a Boolean update belongs to.
        switch (i) {
            case 0:
                ParkingEligibilityFragment.onBooleanChanged((ParkingEligibilityFragment) screenTrackAbstractFragment, (Boolean) obj);
                return;
            case 1:
                AddVehicleFragment.onBooleanChanged((AddVehicleFragment) screenTrackAbstractFragment, (Boolean) obj);
                return;
            case 2:
                // Kind 2 feeds the initial-load state. This is separate from the network state
                // that AccountFragmentObserver kind 2 forwards for the same fragment type.
                AbstractPagingRecyclerFragment.onInitialLoadStateChanged((AbstractPagingRecyclerFragment) screenTrackAbstractFragment, (NetworkState) obj);
                return;
            case 3:
                SpecialFaresFragment.onProductChanged((SpecialFaresFragment) screenTrackAbstractFragment, (Product) obj);
                return;
            default:
                OngoingUnlockActiveDetailsTicketFragment.onBooleanChanged((OngoingUnlockActiveDetailsTicketFragment) screenTrackAbstractFragment, (Boolean) obj);
                return;
        }
    }
}
