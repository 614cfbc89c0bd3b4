/*
 * Click listener carrying two untyped values whose meaning depends on kind. They stand for a
 * parkings fragment and a parking session, an activity and an events list fragment, a payment
 * method fragment and an activity, or a cart fragment and a ticket to buy. On click it casts both
 * to the expected types and calls the matching static handler with the clicked view.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.NoTitleActivity;
import group.flowbird.mpp.fragments.account.AddPaymentMethodFragment;
import group.flowbird.mpp.fragments.events.EventsListFragment;
import group.flowbird.mpp.model.offstreet.models.ParkingSessionRespModel;
import group.flowbird.transit.fragment.TransitTicketBuyPassCartFragment;

public final class ParkingFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object fragment;
    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AbstractParkingsFragment.AbstractParkingViewHolder.onParkingSessionClick((AbstractParkingsFragment) this.fragment, (ParkingSessionRespModel) this.activity, view);
                break;
            case 2:
                // In this case the fragment field holds the NoTitleActivity and the activity field
                // holds the fragment.
                EventsListFragment.onEventClick((NoTitleActivity) this.fragment, (EventsListFragment) this.activity, view);
                break;
            case 1:
                AddPaymentMethodFragment.onCreditCardClick((AddPaymentMethodFragment) this.fragment, (AbstractActivity) this.activity, view);
                break;
            default:
                TransitTicketBuyPassCartFragment.TicketToBuy.onExpandClickAccess((TransitTicketBuyPassCartFragment) this.fragment, (TransitTicketBuyPassCartFragment.TicketToBuy) this.activity, view);
                break;
        }
    }

    public ParkingFragmentClickListener(final int kind, final Object fragment, final Object activity) {
        this.kind = kind;
        this.fragment = fragment;
        this.activity = activity;
    }
}
