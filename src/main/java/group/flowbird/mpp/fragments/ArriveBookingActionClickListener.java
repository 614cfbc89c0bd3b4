/*
 * Click listener that captures an activity, a parkings fragment and a booking when it is built. On
 * each click it forwards them, with the clicked view, to
 * ArriveViewHolder.onArriveBookingActionClick.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.model.offstreet.models.BookingModel;

public final class ArriveBookingActionClickListener implements View.OnClickListener {
    public final BookingModel booking;
    public final AbstractParkingsFragment fragment;
    public final AbstractActivity act;

    /**
     * The handler takes activity, booking, fragment, then view, an order unlike the constructor's.
     */
    public final void onClick(final View view) {
        AbstractParkingsFragment.ArriveViewHolder.onArriveBookingActionClick(this.act, this.booking, this.fragment, view);
    }

    public ArriveBookingActionClickListener(final AbstractActivity act, final AbstractParkingsFragment fragment, final BookingModel booking) {
        this.fragment = fragment;
        this.act = act;
        this.booking = booking;
    }
}
