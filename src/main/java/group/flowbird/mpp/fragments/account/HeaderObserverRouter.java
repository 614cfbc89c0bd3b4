/*
 * Dispatches LiveData emissions to eight static handlers across account, bookmark and transit
 * screens, each owned by a HeaderAbstractFragment subclass. The route kind chosen at construction
 * decides which subclass the owner is cast to and which type the value must have, from customer
 * models and HTTP results to products, profile info and error types.
 */
package group.flowbird.mpp.fragments.account;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;
import lordeno.response.model.ProfileInfo;

import group.flowbird.mpp.fragments.account.productOrder.AccountProductOrderCartFragment;
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditFragment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.TransitParametersFragment;
import group.flowbird.transit.fragment.details.TransfolioActiveDetailsTicketFragment;
import group.flowbird.transit.fragment.services.AbstractRegistrationServiceFragment;
import group.flowbird.transit.fragment.services.TransfolioServiceInfoFragment;

// Header observer router (8 dispatches).
public final class HeaderObserverRouter implements Observer {
    public final int routeKind;
    public final HeaderAbstractFragment owner;

    public HeaderObserverRouter(HeaderAbstractFragment owner, int routeKind) {
        this.routeKind = routeKind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        int routeKind = this.routeKind;
        HeaderAbstractFragment owner = this.owner;
        // Kinds 0 and 1 both take a customer model and differ only in the fragment the owner is
        // cast to.
        switch (routeKind) {
            case 0:
				BaseReminderFragment.onCustomerChanged((BaseReminderFragment) owner, (CustomerModel) value);
        		return;

            case 1:
				ParkingPreferencesFragment.onCustomerChanged((ParkingPreferencesFragment) owner, (CustomerModel) value);
        		return;

            case 2:
				AccountProductOrderCartFragment.onOrderResult((AccountProductOrderCartFragment) owner, (HttpResult) value);
        		return;

            case 3:
				BookmarkEditFragment.onBookmarkResult((BookmarkEditFragment) owner, (HttpResult) value);
        		return;

            // Kinds 4 and 7 both expect a Product value, with owners cast to a parameters fragment
            // and a service info fragment respectively.
            case 4:
				TransitParametersFragment.onProductChanged((TransitParametersFragment) owner, (Product) value);
        		return;

            case 5:
				TransfolioActiveDetailsTicketFragment.forwardAccountInfo((TransfolioActiveDetailsTicketFragment) owner, (ProfileInfo) value);
        		return;

            case 6:
				AbstractRegistrationServiceFragment.onError((AbstractRegistrationServiceFragment) owner, (ErrorType) value);
        		return;

            // Any kind outside 0 to 6 reaches this branch, so an unlisted kind is routed here and
            // fails only if the owner or value cast does not match.
            default:
				TransfolioServiceInfoFragment.onProductChanged((TransfolioServiceInfoFragment) owner, (Product) value);
        		return;
        }
    }
}
