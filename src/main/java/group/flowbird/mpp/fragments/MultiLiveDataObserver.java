/*
 * Delivers LiveData emissions to one of eight static handlers chosen by caseIndex, passing the
 * stored fragment first and the cast value second. The value types span API errors, products, an
 * Integer, bought products, ErrorType and Booleans, so a given instance only works with a stream
 * whose value type matches its branch. The fragment field is typed to the common
 * ScreenTrackAbstractFragment base and narrowed per branch.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;
import lordeno.response.model.datablock.BoughtProduct;

import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.CommonActiveTicketDetailsFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;
import group.flowbird.transit.fragment.services.ThirdPartyAccountFragment;
import group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment;

// Shared LiveData observer; caseIndex selects which handler receives the value.
public final class MultiLiveDataObserver implements Observer {
    public final int caseIndex;
    /**
     * Held strongly for as long as the observer lives; a LiveData holding this observer keeps the
     * fragment reachable until the observer is removed.
     */
    public final ScreenTrackAbstractFragment fragment;

    public MultiLiveDataObserver(ScreenTrackAbstractFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        int caseIndex = this.caseIndex;
        ScreenTrackAbstractFragment fragment = this.fragment;
        // Indexes 0 and 1 both take ParkeonApiError but for different screens; 7 and any unmatched
        // value reach the expired-ticket refresh handler.
        switch (caseIndex) {
            case 0: BaseParkingMapFragment.handleApiError((BaseParkingMapFragment) fragment, (ParkeonApiError) it); break;
            case 1: AddVehicleFragment.handleApiError((AddVehicleFragment) fragment, (ParkeonApiError) it); break;
            case 2: PurchaseCategoryFragment.onProductChanged((PurchaseCategoryFragment) fragment, (Product) it); break;
            case 3: TransitTicketBuyPassCartFragment.onValidationResultAccess((TransitTicketBuyPassCartFragment) fragment, (Integer) it); break;
            case 4: CommonActiveTicketDetailsFragment.onBoughtProductChanged((CommonActiveTicketDetailsFragment) fragment, (BoughtProduct) it); break;
            case 5: TransitQrScannerFragment.handleError((TransitQrScannerFragment) fragment, (ErrorType) it); break;
            case 6: ThirdPartyAccountFragment.onProfileUpdatedListener((ThirdPartyAccountFragment) fragment, (Boolean) it); break;
            default: ExpiredTicketTransitListFragment.dispatchStartRefreshing((ExpiredTicketTransitListFragment) fragment, (Boolean) it); break;
        }
    }
}
