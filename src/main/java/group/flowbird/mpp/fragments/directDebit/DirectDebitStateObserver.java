/*
 * Observes LiveData values and uses the selector fixed at construction to hand each value to a
 * static handler on one of five fragments. The stored fragment is cast to that handler's type and
 * passed along. Selectors 0 to 3 map to the IBAN redirect, poses-and-groups result, purchase
 * category error and total price handlers. Any other value, not only 4, reaches the service login
 * error handler. The selector chosen by the caller must therefore match both the fragment instance
 * and the type the observed LiveData emits.
 */
package group.flowbird.mpp.fragments.directDebit;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.fragments.account.HeaderAbstractFragment;
import group.flowbird.mpp.fragments.zone_code.ManualZoneEnterFragment;
import group.flowbird.mpp.model.directDebit.IBanRedirect;
import group.flowbird.mpp.model.pojo.map.PosesAndGroupsResult;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.PurchaseCategoryFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.services.ServiceSuccessLoginFragment;

// Routes an observed value to the fragment handler chosen by the selector.
public final class DirectDebitStateObserver
    implements Observer {

    public final int selector;
    public final HeaderAbstractFragment fragment;

    public DirectDebitStateObserver(HeaderAbstractFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        int selector = this.selector;
        HeaderAbstractFragment fragment = this.fragment;

        switch (selector) {
            case 0:
                DirectDebitValidationFragment.onIbanRedirectChanged((DirectDebitValidationFragment)fragment,
                                                (IBanRedirect)value);
                return;

            case 1:
                ManualZoneEnterFragment.onPosesAndGroupsResult((ManualZoneEnterFragment)fragment,
                                          (PosesAndGroupsResult)value);
                return;

            // Selector 2 and the default branch both read the value as ErrorType; they differ only
            // in which fragment type the stored fragment is cast to.
            case 2:
                PurchaseCategoryFragment.onPurchaseCategoryError((PurchaseCategoryFragment)fragment,
                                           (ErrorType)value);
                return;

            case 3:
                // The value is cast to Integer, so a LiveData emitting another numeric type such
                // as Long fails here with ClassCastException.
                TransitTicketBuyPassCartFragment.updateTotalPriceAccess((TransitTicketBuyPassCartFragment)fragment,
                                                                        (Integer)value);
                return;

            default:
                ServiceSuccessLoginFragment.onServiceLoginError((ServiceSuccessLoginFragment)fragment,
                                              (ErrorType)value);
        }
    }
}
