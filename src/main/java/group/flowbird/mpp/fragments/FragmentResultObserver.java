/*
 * Lets one raw Observer class serve seven LiveData subscriptions across payment, order, vehicle
 * and transit screens. The index fixed at construction selects the static handler and the casts
 * applied to the stored fragment and to each emitted value. A wrong pairing is detected only when
 * a value arrives, as a ClassCastException.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.account.productOrder.AccountProductOrderCartFragment;
import group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.transit.fragment.TransitCategoryChildFragment;
import group.flowbird.transit.fragment.services.AbstractAuthorizationServiceFragment;
import group.flowbird.transit.fragment.services.ThirdPartyCreditCardFragment;
import group.flowbird.transit.fragment.viewpager.InactiveTicketTransitListFragment;

import java.util.List;

/**
 * Observer that forwards each value and its fragment to the handler selected by {@link #index}.
 */
public final class FragmentResultObserver implements Observer {

    /**
     * 0 to 5 select specific handlers, and every other value goes to the inactive-ticket list
     * handler.
     */
    public final int index;
    /**
     * Each branch narrows this to its own fragment class, so the constructor argument has to match
     * the index.
     */
    public final ScreenTrackAbstractFragment fragment;

    public FragmentResultObserver(ScreenTrackAbstractFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null emission passes every cast and reaches the chosen handler as null.
        switch (this.index) {
            case 0:
                // Index 0 receives a ParkeonApiError, while indices 1 and 2 receive HttpResult
                // values.
                BaseCircularPaymentFragment.onPaymentError((BaseCircularPaymentFragment)this.fragment, (ParkeonApiError)obj);
                break;
            case 1:
                AccountProductOrderCartFragment.onOrderResult((AccountProductOrderCartFragment)this.fragment, (HttpResult)obj);
                break;
            case 2:
                EditVehicleListFragment.onVehicleListResult((EditVehicleListFragment)this.fragment, (HttpResult)obj);
                break;
            case 3:
                // The List is raw, so its element types are not checked here and a mismatch shows
                // up only when the elements are read as a specific type.
                TransitCategoryChildFragment.onCategoriesChanged((TransitCategoryChildFragment)this.fragment, (List)obj);
                break;
            case 4:
                // Index 4 expects a Product, and index 5 a Boolean.
                AbstractAuthorizationServiceFragment.onLoginSuccess((AbstractAuthorizationServiceFragment)this.fragment, (Product) obj);
                break;
            case 5:
                ThirdPartyCreditCardFragment.onCreditCardStateChanged((ThirdPartyCreditCardFragment)this.fragment, (Boolean) obj);
                break;
            default:
                // The default branch also takes a raw List, the same as index 3, but with a
                // different fragment type.
                InactiveTicketTransitListFragment.onInactiveTicketsChanged((InactiveTicketTransitListFragment) this.fragment, (List) obj);
                break;
        }
    }
}
