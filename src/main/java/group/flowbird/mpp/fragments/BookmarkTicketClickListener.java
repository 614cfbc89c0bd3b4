/*
 * Routes a view click to one of two static handlers, picked by an int fixed at construction,
 * passing the stored fragment, the stored payload and the clicked view. The constructor must pair
 * the index with a fragment and a payload of the types that branch casts to, or the click throws
 * ClassCastException.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.model.pojo.bookmarks.Bookmark;
import group.flowbird.transit.fragment.viewpager.ExpiredTicketTransitListFragment;

// Shared click listener; caseIndex selects which handler receives the click.
public final class BookmarkTicketClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ScreenTrackAbstractFragment fragment;
    public final Object payload;

    public BookmarkTicketClickListener(ScreenTrackAbstractFragment fragment, Object payload, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void onClick(View it) {
        int caseIndex = this.caseIndex;
        Object payload = this.payload;
        ScreenTrackAbstractFragment fragment = this.fragment;
        // Index 0 goes to the parking map bookmark handler; any other value, such as 1 or -5,
        // falls to the expired-ticket view holder branch.
        switch (caseIndex) {
            case 0: ParkingMapFragment.forwardBookmarkClick((ParkingMapFragment) fragment, (Bookmark) payload, it); break;
            default: ExpiredTicketTransitListFragment.ExpiredTicketTransitViewHolder.dispatchTicketClick((ExpiredTicketTransitListFragment) fragment, (ExpiredTicketTransitListFragment.ExpiredTicketTransitViewHolder) payload, it); break;
        }
    }
}
