/*
 * Click listener that binds one booking, its parkings fragment and the hosting activity to
 * ArriveViewHolder.onArriveBookingViewClick, which receives them plus the clicked view each time
 * the view is tapped.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.model.offstreet.models.BookingModel;

public final class ArriveBookingViewClickListener implements View.OnClickListener {
    public final AbstractParkingsFragment fragment;
    public final AbstractActivity activity;
    public final BookingModel booking;

    /**
     * Passes activity, booking, fragment, view, an order unlike the constructor's activity,
     * fragment, booking.
     */
    public final void onClick(final View view) {
        AbstractParkingsFragment.ArriveViewHolder.onArriveBookingViewClick(this.activity, this.booking, this.fragment, view);
    }

    public ArriveBookingViewClickListener(final AbstractActivity activity, final AbstractParkingsFragment fragment, final BookingModel booking) {
        this.activity = activity;
        this.fragment = fragment;
        this.booking = booking;
    }
}
