/*
 * Forwards LiveData values to four list and registration screens selected by kind. The value is an
 * HttpResult for product orders, a ParkeonApiError for bookmarks, a Boolean for the second
 * registration step and a PagedList for vehicles. The fragment is narrowed from
 * ScreenTrackAbstractFragment at each emission, so it must match its kind.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.fragments.bookmarks.BookmarkListFragment;
import group.flowbird.mpp.fragments.registration.PrivateSecondStepRegistrationFragment;
import group.flowbird.mpp.fragments.vehicles.VehicleListFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;

public final class ProductOrderObserver implements Observer {
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    public ProductOrderObserver(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        // Kind 3 and any other value outside 0 to 2 deliver a PagedList to the vehicle list.
        switch (i) {
            case 0:
                ProductOrderListFragment.onHttpResultChanged((ProductOrderListFragment) screenTrackAbstractFragment, (HttpResult) obj);
                return;
            case 1:
                BookmarkListFragment.onApiErrorChanged((BookmarkListFragment) screenTrackAbstractFragment, (ParkeonApiError) obj);
                return;
            case 2:
                PrivateSecondStepRegistrationFragment.onBooleanChanged((PrivateSecondStepRegistrationFragment) screenTrackAbstractFragment, (Boolean) obj);
                return;
            default:
                VehicleListFragment.pagedListChanged((VehicleListFragment) screenTrackAbstractFragment, (PagedList) obj);
                return;
        }
    }
}
