/*
 * Adapts one LiveData observer callback to eight static handlers spread over account, billing,
 * events and transit screens and a view model. The route kind chosen at construction picks the
 * handler, and both the owner and the emitted value are cast to the types that handler takes. An
 * observer must therefore be registered on a stream whose values match its route kind.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import group.flowbird.mpp.fragments.account.billing.BillingAccountDetailsFragment;
import group.flowbird.mpp.fragments.events.EventsSearchFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.InactiveDetailsTicketFragment;
import group.flowbird.transit.fragment.details.AbstractExpiredDetailsTicketFragment;
import group.flowbird.transit.fragment.services.ServiceInfoLoginFragment;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;
import group.flowbird.transit.model.ExpiredProduct;
import group.flowbird.transit.viewmodel.TransitTicketBuyPassFaresViewModel;

// Fragment LiveData router (8 dispatches).
public final class FragmentObserverRouter implements Observer {
    /**
     * Selects the handler: values 0 to 6 each have their own case, and every other value uses the
     * default branch.
     */
    public final int routeKind;
    public final Object owner;

    public FragmentObserverRouter(Object owner, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        int routeKind = this.routeKind;
        Object owner = this.owner;
        // A null emission passes every cast here and reaches the handler as null. A value of
        // another type throws ClassCastException before any handler runs.
        switch (routeKind) {
            case 0:
				BaseAddressFragment.onAddressResponse((BaseAddressFragment) owner, (HttpResult) value);
        		return;

            case 1:
				BillingAccountDetailsFragment.onBillingResult((BillingAccountDetailsFragment) owner, (HttpResult) value);
        		return;

            case 2:
				EventsSearchFragment.onPagedListChanged((EventsSearchFragment) owner, (PagedList) value);
        		return;

            case 3:
				InactiveDetailsTicketFragment.onError((InactiveDetailsTicketFragment) owner, (ErrorType) value);
        		return;

            case 4:
				AbstractExpiredDetailsTicketFragment.onExpiredProductChanged((AbstractExpiredDetailsTicketFragment) owner, (ExpiredProduct) value);
        		return;

            case 5:
				ServiceInfoLoginFragment.onFlagChanged((ServiceInfoLoginFragment) owner, (Boolean) value);
        		return;

            case 6:
				ActiveTicketTransitListFragment.onErrorChanged((ActiveTicketTransitListFragment) owner, (ErrorType) value);
        		return;

            // Unlike the other branches, the owner here is a view model, not a fragment.
            default:
				TransitTicketBuyPassFaresViewModel.onError((TransitTicketBuyPassFaresViewModel) owner, (ErrorType) value);
        		return;
        }
    }
}
