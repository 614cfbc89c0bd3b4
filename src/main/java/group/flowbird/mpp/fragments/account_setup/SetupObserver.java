/*
 * Routes each LiveData value to one of eight static handlers, picked by the selector given at
 * construction. The stored target is cast to the handler's owner: a fragment for most cases, or a
 * BottomSheetControlsView for selector 3. The value is cast to the type that case expects: an HTTP
 * result, an API error, a start time, a Boolean flag, a product or a Float progress. A selector
 * that does not match the target's real type throws ClassCastException on the first emitted value.
 */
package group.flowbird.mpp.fragments.account_setup;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.directDebit.DirectDebitValidationFragment;
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.mpp.views.BottomSheetControlsView;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.ActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.services.ServiceSuccessLoginFragment;

import j$.time.OffsetDateTime;

public final class SetupObserver implements Observer {
    public final int selector;
    /**
     * Object the chosen handler acts on; typed Object so that a view and fragments can share the
     * field.
     */
    public final Object target;

    public SetupObserver(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only selectors 0 to 6 have their own case; every other value reaches
        // ServiceSuccessLoginFragment.onLoadingChanged.
        switch (this.selector) {
            case 0:
                PaymentStepFragment.onPaymentResult((PaymentStepFragment) this.target, (HttpResult) obj);
                return;
            case 1:
                DirectDebitValidationFragment.onApiError((DirectDebitValidationFragment) this.target, (ParkeonApiError) obj);
                return;
            case 2:
                // Cases 1 and 2 both take a ParkeonApiError, but they differ in the fragment that
                // receives it.
                ManualZoneEnterFragment.onZoneLoadError((ManualZoneEnterFragment) this.target, (ParkeonApiError) obj);
                return;
            case 3:
                BottomSheetControlsView.dispatchStartTimeChanged((BottomSheetControlsView) this.target, (OffsetDateTime) obj);
                return;
            case 4:
                PurchaseCategoryFragment.onLoadingChanged((PurchaseCategoryFragment) this.target, (Boolean) obj);
                return;
            case 5:
                TransitTicketBuyPassCartFragment.updatePriceOneAccess((TransitTicketBuyPassCartFragment) this.target, (Product) obj);
                return;
            case 6:
                // The progress value arrives as a boxed Float and is passed on as it is.
                ActiveDetailsTicketFragment.onProgressChanged((ActiveDetailsTicketFragment) this.target, (Float) obj);
                return;
            default:
                ServiceSuccessLoginFragment.onLoadingChanged((ServiceSuccessLoginFragment) this.target, (Boolean) obj);
                return;
        }
    }
}
