/*
 * Lets one raw Observer class serve six LiveData subscriptions for the payment, station,
 * pass-cart, parking-details and transit-list screens. The index fixed at construction chooses the
 * static handler and the casts applied to the stored fragment and each emitted value. Mismatches
 * appear as a ClassCastException only when a value is emitted.
 */
package group.flowbird.mpp.fragments;

import androidx.lifecycle.Observer;

import group.flowbird.mpp.model.order.json.OrderConfirmationJson;
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketActionsData;
import group.flowbird.transit.error.ErrorType;
import group.flowbird.transit.fragment.StationFragment;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;
import group.flowbird.transit.fragment.details.ParkingDetailsTicketFragment;
import group.flowbird.transit.fragment.services.ThirdPartyCreditCardFragment;
import group.flowbird.transit.fragment.viewpager.InactiveTicketTransitListFragment;

import java.util.List;

/**
 * Observer that forwards each value and its fragment to the handler selected by {@link #index}.
 */
public final class ScreenTrackLiveDataObserver implements Observer {

    /**
     * 0 to 4 select specific handlers, and any other value reaches the inactive-ticket error
     * handler.
     */
    public final int index;
    /**
     * Each branch narrows this to a different concrete fragment class, so the caller must pass the
     * class its index expects.
     */
    public final ScreenTrackAbstractFragment fragment;

    public ScreenTrackLiveDataObserver(ScreenTrackAbstractFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object arg) {
        // A null value passes every cast below and is passed on to the handler unchanged.
        switch (index) {
            case 0:
                BaseCircularPaymentFragment.onOrderConfirmation((BaseCircularPaymentFragment)this.fragment, (OrderConfirmationJson)arg);
                break;
            case 1:
                // Index 1 receives a raw List, so its element types are not checked at this point.
                StationFragment.onStationsChanged((StationFragment)this.fragment, (List) arg);
                break;
            case 2:
                // Index 2 casts to Integer; no other observer in this package takes a numeric
                // value.
                TransitTicketBuyPassCartFragment.updateRemoveButtonsAccess((TransitTicketBuyPassCartFragment)this.fragment, (Integer) arg);
                break;
            case 3:
                // Index 3 expects ExtendTicketActionsData for the parking-details fragment.
                ParkingDetailsTicketFragment.forwardExtendAction((ParkingDetailsTicketFragment) this.fragment, (ExtendTicketActionsData) arg);
                break;
            case 4:
                ThirdPartyCreditCardFragment.onCreditCardError((ThirdPartyCreditCardFragment) this.fragment, (ErrorType) arg);
                break;
            default:
                // Index 4 and the default both take an ErrorType, so mixing up those two indices
                // passes the value cast but fails on the fragment cast.
                InactiveTicketTransitListFragment.onInactiveTicketsError((InactiveTicketTransitListFragment) this.fragment, (ErrorType) arg);
                break;
        }
    }
}
