/*
 * Routes each LiveData value to one of eight static handlers, picked by the selector given at
 * construction. The target is typed Object because not every case gets a fragment. For selector 1
 * it is a one-argument Kotlin function that receives a Float through BottomSheetControlsView. For
 * the other selectors it is the fragment whose handler runs. onChanged casts the target and the
 * value to the types the chosen case expects, so the pairing of selector and target must match.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle;
import group.flowbird.mpp.views.BottomSheetControlsView;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.InfoDetailsTicketFragment;
import group.flowbird.transit.fragment.scanner.TransitQrScannerFragment;
import group.flowbird.transit.fragment.services.ThirdPartyAccountFragment;
import group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment;
import group.flowbird.transit.viewmodel.InfoDetailsData;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class VehicleObserver implements Observer {
    public final int selector;
    /**
     * Fragment or callback that the selected handler acts on; its real type depends on the
     * selector.
     */
    public final Object target;

    public VehicleObserver(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // Selectors 0 to 6 are listed; any other value, such as 7, falls to the default branch.
        switch (this.selector) {
            case 0:
                AddVehicleFragment.onVehicleLoaded((AddVehicleFragment) this.target, (IdentifiedVehicle) obj);
                return;
            case 1:
                // The value is cast to Float and passed on with the callback, so the observed
                // LiveData must emit Float values here.
                BottomSheetControlsView.dispatchHeightChanged((Function1) this.target, (Float) obj);
                return;
            case 2:
                PurchaseCategoryFragment.onPairChanged((PurchaseCategoryFragment) this.target, (Pair) obj);
                return;
            case 3:
                TransitTicketBuyPassCartFragment.onGetErrorAccess((TransitTicketBuyPassCartFragment) this.target, (ErrorType) obj);
                return;
            case 4:
                InfoDetailsTicketFragment.onInfoDetails((InfoDetailsTicketFragment) this.target, (InfoDetailsData) obj);
                return;
            case 5:
                // The value is cast to String; a different LiveData type would throw
                // ClassCastException here.
                TransitQrScannerFragment.handleScannerCode((TransitQrScannerFragment) this.target, (String) obj);
                return;
            case 6:
                ThirdPartyAccountFragment.onProductListener((ThirdPartyAccountFragment) this.target, (Product) obj);
                return;
            // Here the target must be an ExpiredTicketTransitListFragment and the value a Boolean
            // refreshing flag.
            default:
                ExpiredTicketTransitListFragment.dispatchRefreshingChanged((ExpiredTicketTransitListFragment) this.target, (Boolean) obj);
                return;
        }
    }
}
