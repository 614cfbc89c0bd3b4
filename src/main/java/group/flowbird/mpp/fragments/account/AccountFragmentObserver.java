/*
 * One Observer class serves seven fragments. The kind fixed at construction picks which static
 * handler receives each LiveData emission, and both the stored fragment and the emitted value are
 * cast to that handler's types. The emitted values differ per branch (a Cart, an
 * IdentifiedVehicle, a NetworkState, a List, an Integer or a Boolean), so an observer must be
 * attached to the LiveData whose value type matches its kind. Casts run on every emission, so a
 * mismatch shows up as ClassCastException when data arrives, not when observing starts.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment;
import group.flowbird.mpp.fragments.base_recycler.AbstractPagingRecyclerFragment;
import group.flowbird.mpp.fragments.base_recycler.NetworkState;
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle;
import group.flowbird.mpp.model.productOrder.Cart;
import group.flowbird.transit.fragment.SpecialFaresFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.OngoingActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.services.ThirdPartyAccountFragment;

import java.util.List;

public final class AccountFragmentObserver implements Observer {
    public final int kind;
    /**
     * Held for the observer's lifetime, so the fragment stays reachable as long as a LiveData
     * keeps this observer registered.
     */
    public final ScreenTrackAbstractFragment fragment;

    public AccountFragmentObserver(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        // Kinds 0 to 5 map one-to-one; 6 and any other value land on the third-party account
        // edit-permission handler.
        switch (i) {
            case 0:
                ParkingEligibilityFragment.onCartChanged((ParkingEligibilityFragment) screenTrackAbstractFragment, (Cart) obj);
                return;
            case 1:
                AddVehicleFragment.onIdentifiedVehicleChanged((AddVehicleFragment) screenTrackAbstractFragment, (IdentifiedVehicle) obj);
                return;
            case 2:
                AbstractPagingRecyclerFragment.onNetworkStateChanged((AbstractPagingRecyclerFragment) screenTrackAbstractFragment, (NetworkState) obj);
                return;
            case 3:
                SpecialFaresFragment.onFaresChanged((SpecialFaresFragment) screenTrackAbstractFragment, (List) obj);
                return;
            case 4:
                // The emission is passed on as a boxed Integer, so a null value reaches the
                // handler as null.
                TransitTicketBuyPassCartFragment.onCartFinishedAccess((TransitTicketBuyPassCartFragment) screenTrackAbstractFragment, (Integer) obj);
                return;
            case 5:
                OngoingActiveDetailsTicketFragment.onBooleanChanged((OngoingActiveDetailsTicketFragment) screenTrackAbstractFragment, (Boolean) obj);
                return;
            default:
                ThirdPartyAccountFragment.onAllowToEditListener((ThirdPartyAccountFragment) screenTrackAbstractFragment, (Boolean) obj);
                return;
        }
    }
}
