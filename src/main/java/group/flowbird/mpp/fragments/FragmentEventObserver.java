/*
 * Lets one raw Observer class serve six LiveData subscriptions across parking, payment and transit
 * screens. The index chosen at construction sets the static handler and also the types that both
 * the stored fragment and the emitted value are cast to. Values arrive as Object, so a wrong
 * pairing of index, fragment and LiveData type appears only as a ClassCastException when a value
 * is emitted.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import lordeno.response.model.Product;

import group.flowbird.mpp.fragments.directDebit.DirectDebitAccountFragment;
import group.flowbird.mpp.fragments.save_payment_method.SavePaymentMethodFragment;
import group.flowbird.mpp.model.models.UpdateTokenRespModel;
import group.flowbird.mpp.rest.HttpResult;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.services.ServiceInfoLoginFragment;
import group.flowbird.transit.fragment.viewpager.ActiveTicketTransitListFragment;

/**
 * Observer that forwards each value and its fragment to the handler selected by {@link #index}.
 */
public final class FragmentEventObserver implements Observer {

    /**
     * 0 to 4 select specific handlers, and any other value reaches the active-ticket refresh
     * handler.
     */
    public final int index;
    /**
     * This is narrowed to a concrete fragment class in each branch, so the object passed in must
     * be an instance of the class that its index expects.
     */
    public final ScreenTrackAbstractFragment fragment;

    public FragmentEventObserver(ScreenTrackAbstractFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object arg) {
        // A null value passes any reference cast, so a null emission reaches the chosen handler
        // unchanged.
        switch (this.index) {
            case 0:
                // Index 0 expects the emitted value to be a Throwable, not a result wrapper.
                ParkingMapFragment.forwardMarkersError((ParkingMapFragment)this.fragment, (Throwable)arg);
                break;
            case 1:
                // Index 1 receives an HttpResult, while index 2 receives an UpdateTokenRespModel.
                DirectDebitAccountFragment.onDirectDebitResult((DirectDebitAccountFragment)this.fragment, (HttpResult)arg);
                break;
            case 2:
                SavePaymentMethodFragment.onTokenUpdated((SavePaymentMethodFragment)this.fragment, (UpdateTokenRespModel)arg);
                break;
            case 3:
                // Index 3 expects a String message for the pass-cart fragment.
                TransitTicketBuyPassCartFragment.onErrorMessageAccess((TransitTicketBuyPassCartFragment)this.fragment, (String)arg);
                break;
            case 4:
                ServiceInfoLoginFragment.onServiceProductChanged((ServiceInfoLoginFragment)this.fragment, (Product) arg);
                break;
            default:
                // The value is cast to Boolean and not unboxed here, so a null is passed through
                // as null.
                ActiveTicketTransitListFragment.onRefreshStateChanged((ActiveTicketTransitListFragment) this.fragment, (Boolean) arg);
                break;
        }
    }
}
