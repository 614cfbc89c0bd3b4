/*
 * Click listener that holds an activity, a parkings fragment and a booking, and on every click
 * hands them with the clicked view to ArriveViewHolder.onArriveBookingClick.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.model.offstreet.models.BookingModel;

public final class ArriveBookingClickListener implements View.OnClickListener {
    public final AbstractParkingsFragment fragment;
    public final BookingModel booking;
    public final AbstractActivity activity;

    /**
     * The fields are final, so every click passes the same booking reference captured when the
     * listener was built.
     */
    public final void onClick(final View view) {
        AbstractParkingsFragment.ArriveViewHolder.onArriveBookingClick(this.activity, this.booking, this.fragment, view);
    }

    public ArriveBookingClickListener(final AbstractActivity activity, final AbstractParkingsFragment fragment, final BookingModel booking) {
        this.fragment = fragment;
        this.booking = booking;
        this.activity = activity;
    }
}
