/*
 * Click listener that calls a rate plan item handler when kind is 0 and the ongoing parking
 * handler for any other kind, passing both stored objects and the clicked view.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.model.offstreet.models.OngoingParkingViewData;
import group.flowbird.mpp.model.rateplan.RatePlanItem;

public final class RatePlanOrParkingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object viewData;
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BaseRatePlanFragment.ItemViewHolder.onRatePlanItemClick((BaseRatePlanFragment) this.fragment, (RatePlanItem) this.viewData, view);
                break;
            default:
                // In this branch viewData holds the parkings fragment and fragment holds the
                // ongoing parking data, the reverse of case 0.
                AbstractParkingsFragment.ParkingViewHolder.onOngoingParkingClick((AbstractParkingsFragment) this.viewData, (OngoingParkingViewData) this.fragment, view);
                break;
        }
    }

    public RatePlanOrParkingClickListener(final int kind, final Object viewData, final Object fragment) {
        this.kind = kind;
        this.viewData = viewData;
        this.fragment = fragment;
    }
}
