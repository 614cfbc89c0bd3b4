/*
 * Routes each LiveData value to one of eight static handlers, picked by the selector given at
 * construction. The target is typed Object because one case receives a BottomSheetControlsView,
 * which is a view rather than a fragment. The other cases receive fragments. Each branch casts the
 * target and the value to the types its handler takes. Among those value types are a legal entity,
 * an API error, an end time, a product, product or service lists and a history flag. A mismatch
 * between selector and target throws ClassCastException.
 */
package group.flowbird.mpp.fragments.account_setup;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;
import group.flowbird.mpp.model.directDebit.LegalEntity;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.mpp.views.BottomSheetControlsView;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.ActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.services.ServicesFragment;
import group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment;

import j$.time.OffsetDateTime;

import java.util.List;

public final class SetupListObserver implements Observer {
    public final int selector;
    /**
     * View or fragment the selected handler updates; its real type depends on the selector.
     */
    public final Object target;

    public SetupListObserver(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // Cases 0 to 6 are listed; any other selector, such as 7, goes to the default branch.
        switch (this.selector) {
            case 0:
                PaymentStepFragment.onLegalEntity((PaymentStepFragment) this.target, (LegalEntity) obj);
                return;
            case 1:
                ManualZoneEnterFragment.onZoneCheckError((ManualZoneEnterFragment) this.target, (ParkeonApiError) obj);
                return;
            case 2:
                // The value must be an OffsetDateTime end time; the view handles the change.
                BottomSheetControlsView.dispatchEndTimeChanged((BottomSheetControlsView) this.target, (OffsetDateTime) obj);
                return;
            case 3:
                PurchaseCategoryFragment.onProductSelected((PurchaseCategoryFragment) this.target, (Product) obj);
                return;
            case 4:
                // Cases 4 and 6 both cast the value to a raw List, so element types are not
                // checked at this point.
                TransitTicketBuyPassCartFragment.setProductItemsAccess((TransitTicketBuyPassCartFragment) this.target, (List) obj);
                return;
            case 5:
                ActiveDetailsTicketFragment.onError((ActiveDetailsTicketFragment) this.target, (ErrorType) obj);
                return;
            case 6:
                ServicesFragment.onServicesLoaded((ServicesFragment) this.target, (List) obj);
                return;
            // Expects a Boolean value and an ExpiredTicketTransitListFragment target.
            default:
                ExpiredTicketTransitListFragment.dispatchHistoryLoaded((ExpiredTicketTransitListFragment) this.target, (Boolean) obj);
                return;
        }
    }
}
