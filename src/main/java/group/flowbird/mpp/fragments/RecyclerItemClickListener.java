/*
 * Forwards a click on a recycler item to one of two static handlers chosen by caseIndex, passing
 * the owning recycler fragment, the item's data payload and the clicked view. Branch 0 expects a
 * rate plan item from a rate plan screen; any other index expects ongoing parking data from a
 * parkings screen.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.fragments.base_recycler.BaseAbstractRecyclerFragment;
import group.flowbird.mpp.model.offstreet.models.OngoingParkingViewData;
import group.flowbird.mpp.model.rateplan.RatePlanItem;

// Shared click listener; caseIndex selects which handler receives the click.
public final class RecyclerItemClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final BaseAbstractRecyclerFragment fragment;
    /**
     * Final and set at construction, so every click reports the item the listener was built with;
     * showing a different item needs a new listener.
     */
    public final Object payload;

    public RecyclerItemClickListener(BaseAbstractRecyclerFragment fragment, Object payload, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void onClick(View it) {
        int caseIndex = this.caseIndex;
        Object payload = this.payload;
        BaseAbstractRecyclerFragment fragment = this.fragment;
        switch (caseIndex) {
            case 0: BaseRatePlanFragment.ItemViewHolder.handleItemClick((BaseRatePlanFragment) fragment, (RatePlanItem) payload, it); break;
            default: AbstractParkingsFragment.ParkingViewHolder.handleParkingClick((AbstractParkingsFragment) fragment, (OngoingParkingViewData) payload, it); break;
        }
    }
}
