/*
 * Routes each LiveData value to one of five static handlers, picked by the selector given at
 * construction. Each handler gets the stored fragment and the emitted value, both cast to its own
 * types. The values are a saved vehicle, a paged list, a Boolean flag, a generated code string or
 * a list of expired tickets. A selector that does not match the fragment's real type throws
 * ClassCastException when the first value arrives.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import group.flowbird.mpp.fragments.account.HeaderAbstractFragment;
import group.flowbird.mpp.fragments.base_recycler.AbstractPagingRecyclerFragment;
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;
import group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment;

import java.util.List;

public final class VehicleListObserver implements Observer {
    public final int selector;
    public final HeaderAbstractFragment target;

    public VehicleListObserver(HeaderAbstractFragment headerAbstractFragment, int i) {
        this.selector = i;
        this.target = headerAbstractFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only 0 to 3 are listed; any other selector dispatches to
        // ExpiredTicketTransitListFragment.dispatchExpiredTickets with the value cast to List.
        switch (this.selector) {
            case 0:
                AddVehicleFragment.onVehicleSaved((AddVehicleFragment) this.target, (IdentifiedVehicle) obj);
                return;
            case 1:
                // The stored fragment must also be an AbstractPagingRecyclerFragment for this cast
                // to succeed.
                AbstractPagingRecyclerFragment.onPagedListChanged((AbstractPagingRecyclerFragment) this.target, (PagedList) obj);
                return;
            case 2:
                TransitTicketBuyPassCartFragment.setupRemoveAllButtonsAccess((TransitTicketBuyPassCartFragment) this.target, (Boolean) obj);
                return;
            case 3:
                TransitQrScannerFragment.handleGeneratedCode((TransitQrScannerFragment) this.target, (String) obj);
                return;
            default:
                ExpiredTicketTransitListFragment.dispatchExpiredTickets((ExpiredTicketTransitListFragment) this.target, (List) obj);
                return;
        }
    }
}
