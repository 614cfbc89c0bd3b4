/*
 * Forwards LiveData values to one of nine static handlers selected by caseIndex, each receiving
 * the stored target and the value cast to its expected type. The target is Object because the last
 * branch goes to a view model rather than a fragment, so the same class also serves
 * PurchaseCategoryViewModel for posting ErrorType values. Index 1 expects a LinkedList and index 7
 * a plain List, so list-typed streams still have to be paired with the matching index.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.fragments.account.BaseAccountNotificationFragment;
import group.flowbird.mpp.fragments.account.productOrder.SelectOrderVolumeFragment;
import group.flowbird.mpp.fragments.account_setup.BillingAddressStepFragment;
import group.flowbird.mpp.fragments.vehicles.VehicleListFragment;
import group.flowbird.mpp.model.directDebit.LegalEntity;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;
import group.flowbird.transit.model.payment.PaymentProviderState;
import group.flowbird.transit.viewmodel.PurchaseCategoryViewModel;

import java.util.LinkedList;
import java.util.List;

// Shared LiveData observer; caseIndex selects which handler receives the value.
public final class MultiStateObserver implements Observer {
    public final int caseIndex;
    /**
     * Its cast in the chosen branch is the only type check; indexes 0 to 7 expect fragments, any
     * other value the view model.
     */
    public final Object target;

    public MultiStateObserver(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onChanged(Object it) {
        int caseIndex = this.caseIndex;
        Object target = this.target;
        // Any value outside 0 to 7, for example 8 or -1, lands on the view-model branch.
        switch (caseIndex) {
            case 0: BaseRatePlanFragment.onLegalEntityChanged((BaseRatePlanFragment) target, (LegalEntity) it); break;
            // A List that is not a LinkedList fails this cast, unlike the plain List cast in
            // branch 7.
            case 1: ParkingMapFragment.forwardMapObjectsLoaded((ParkingMapFragment) target, (LinkedList) it); break;
            case 2: BaseAccountNotificationFragment.handleApiError((BaseAccountNotificationFragment) target, (ParkeonApiError) it); break;
            case 3: SelectOrderVolumeFragment.onOrderResult((SelectOrderVolumeFragment) target, (HttpResult) it); break;
            case 4: BillingAddressStepFragment.onBillingAddressResult((BillingAddressStepFragment) target, (HttpResult) it); break;
            case 5: VehicleListFragment.limitOfVehiclesChanged((VehicleListFragment) target, (Integer) it); break;
            case 6: TransitTicketBuyPassCartFragment.setupPaymentBehaviorAccess((TransitTicketBuyPassCartFragment) target, (PaymentProviderState) it); break;
            case 7: ActiveTicketTransitListFragment.onTicketListChanged((ActiveTicketTransitListFragment) target, (List) it); break;
            default: PurchaseCategoryViewModel.postError((PurchaseCategoryViewModel) target, (ErrorType) it); break;
        }
    }
}
