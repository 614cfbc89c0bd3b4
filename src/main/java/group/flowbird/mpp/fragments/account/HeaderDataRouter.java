/*
 * Turns LiveData emissions into calls on one of eight static handlers, each belonging to a screen
 * built on HeaderAbstractFragment. The route kind fixed at construction picks the subclass the
 * owner is cast to and the type expected for the emitted value, such as a customer model, a list,
 * a network state or a product.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.base_recycler.NetworkState;
import group.flowbird.mpp.fragments.bookmarks.BookmarkListFragment;
import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.mpp.fragments.epurse.EPurseFragment;
import group.flowbird.mpp.fragments.tickets.history.BaseHistoryListFragment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.directDebit.IBanRedirect;
import group.flowbird.mpp.model.models.PaymentMethodModel;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassFaresFragment;
import group.flowbird.transit.fragment.services.AuthorizationServiceFragment;

import java.util.List;

// Observer router (8 dispatches).
public final class HeaderDataRouter implements Observer {
    public final int routeKind;
    /**
     * Typed as the common base class, so a non-header owner is rejected at compile time, while the
     * narrower subclass cast happens only when a value arrives.
     */
    public final HeaderAbstractFragment owner;

    public HeaderDataRouter(HeaderAbstractFragment owner, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        int routeKind = this.routeKind;
        HeaderAbstractFragment owner = this.owner;
        // Kinds 1 and 5 cast the value to a raw List, so element types are not checked at this
        // point.
        switch (routeKind) {
            case 0:
				MarketingCommunicationFragment.onCustomerChanged((MarketingCommunicationFragment) owner, (CustomerModel) value);
        		return;

            case 1:
				BookmarkListFragment.onBookmarksChanged((BookmarkListFragment) owner, (List) value);
        		return;

            case 2:
				AddDirectDebitFragment.onIbanRedirect((AddDirectDebitFragment) owner, (IBanRedirect) value);
        		return;

            case 3:
				EPurseFragment.onPaymentMethodChanged((EPurseFragment) owner, (PaymentMethodModel) value);
        		return;

            case 4:
				BaseHistoryListFragment.onNetworkStateChanged((BaseHistoryListFragment) owner, (NetworkState) value);
        		return;

            case 5:
				TransitParametersFragment.onListChanged((TransitParametersFragment) owner, (List) value);
        		return;

            case 6:
				TransitTicketBuyPassFaresFragment.onFlagChanged((TransitTicketBuyPassFaresFragment) owner, (Boolean) value);
        		return;

            // Every route kind outside 0 to 6 lands here.
            default:
				AuthorizationServiceFragment.onProductChanged((AuthorizationServiceFragment) owner, (Product) value);
        		return;
        }
    }
}
