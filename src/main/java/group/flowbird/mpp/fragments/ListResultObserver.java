/*
 * Receives each LiveData value and hands it, with the stored fragment, to one of eight static
 * fragment handlers chosen by caseIndex. Because Observer is used raw, onChanged gets an Object,
 * and each branch casts it to the type its handler wants, from an API error or an HttpResult to a
 * Boolean or a List. Since caseIndex is final, an instance stays bound to one handler for its
 * whole life, so each observed stream needs its own instance built with the matching index.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.account.BaseAccountNotificationFragment;
import group.flowbird.mpp.fragments.account.productOrder.SelectOrderVolumeFragment;
import group.flowbird.mpp.fragments.bookmarks.BookmarkListFragment;
import group.flowbird.mpp.fragments.vehicles.VehicleListFragment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.pojo.map.LinesResult;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.fragment.services.ParkingAccountDetailsFragment;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;

import java.util.List;

// Shared LiveData observer; caseIndex selects which handler receives the value.
public final class ListResultObserver implements Observer {
    public final int caseIndex;
    /**
     * Cast in each branch to the concrete screen type; the index and the fragment must agree or
     * onChanged throws ClassCastException on the first emission.
     */
    public final ScreenTrackAbstractFragment fragment;

    public ListResultObserver(ScreenTrackAbstractFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        int caseIndex = this.caseIndex;
        ScreenTrackAbstractFragment fragment = this.fragment;
        // Values 0 to 6 each pick their own handler; 7 and any other value, including negatives,
        // fall to the active-ticket list branch. A null value passes any of these reference casts
        // unchanged, so null handling rests with each handler.
        switch (caseIndex) {
            case 0: BaseRatePlanFragment.handleApiError((BaseRatePlanFragment) fragment, (ParkeonApiError) it); break;
            case 1: ParkingMapFragment.forwardPressureLines((ParkingMapFragment) fragment, (LinesResult) it); break;
            case 2: BaseAccountNotificationFragment.onCustomerChanged((BaseAccountNotificationFragment) fragment, (CustomerModel) it); break;
            case 3: SelectOrderVolumeFragment.onVolumesResult((SelectOrderVolumeFragment) fragment, (HttpResult) it); break;
            case 4: BookmarkListFragment.onBookmarksResult((BookmarkListFragment) fragment, (HttpResult) it); break;
            case 5: VehicleListFragment.hasLoadedAllItemsChanged((VehicleListFragment) fragment, (Boolean) it); break;
            case 6: ParkingAccountDetailsFragment.onProductLiveData((ParkingAccountDetailsFragment) fragment, (Product) it); break;
            default: ActiveTicketTransitListFragment.onActiveTicketsChanged((ActiveTicketTransitListFragment) fragment, (List) it); break;
        }
    }
}
