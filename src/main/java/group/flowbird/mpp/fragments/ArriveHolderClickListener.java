/*
 * Click listener holding two untyped values and a context whose meaning depends on kind: kind 0
 * treats them as an arrive view holder, an activity and a booking, and any other kind as a status
 * list fragment, a context and a link string.
 */
package group.flowbird.mpp.fragments;

import android.content.Context;
import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.parking.StatusListFragment;
import group.flowbird.mpp.model.offstreet.models.BookingModel;

public final class ArriveHolderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object obj;
    public final Context context;
    public final Object holder;

    /**
     * Casts run only at click time, so a kind that does not match the stored objects throws
     * ClassCastException on tap rather than at construction.
     */
    public final void onClick(final View view) {
        switch (this.kind) {
            default:
                StatusListFragment.dispatchLinkClick((StatusListFragment)this.obj, this.context, (String)this.holder, view);
                break;
            case 0:
                AbstractParkingsFragment.ArriveViewHolder.onArriveHolderClick((AbstractParkingsFragment.ArriveViewHolder)this.obj, (AbstractActivity)this.context, (BookingModel)this.holder, view);
                break;
        }
    }

    public ArriveHolderClickListener(final Object obj, final Context context, final Object holder, final int kind) {
        this.kind = kind;
        this.obj = obj;
        this.context = context;
        this.holder = holder;
    }
}
