/*
 * Dispatches a view click to one of three static handlers picked by caseIndex, passing a stored
 * target, a stored payload and the clicked view. Target and payload are both Object because their
 * roles shift by branch: for index 0 and the default the target is an activity and the payload a
 * map object or a Pos, while index 1 takes a confirmation fragment as target and an activity as
 * payload.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.AuthenticatedActivity;
import group.flowbird.mpp.fragments.confirmation.StartConfirmationFragment;
import group.flowbird.mpp.initializers.pos.OnStreetPosDetails;
import group.flowbird.mpp.model.models.BaseGoogleMapObject;
import group.flowbird.mpp.model.pojo.map.pos.Pos;

// Shared click listener; caseIndex selects which handler receives the click.
public final class MapActionClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final Object target;
    public final Object payload;

    /**
     * The index is the first parameter here, whereas the other listeners in this package take it
     * last.
     */
    public MapActionClickListener(int caseIndex, Object target, Object payload) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View it) {
        int caseIndex = this.caseIndex;
        Object payload = this.payload;
        Object target = this.target;
        switch (caseIndex) {
            case 0: BaseParkingMapFragment.handleRouteClick((AbstractActivity) target, (BaseGoogleMapObject) payload, it); break;
            // Here the payload, not the target, is cast to an activity, the reverse of the other
            // two branches.
            case 1: StartConfirmationFragment.handleConfirmationClick((StartConfirmationFragment)target, (AuthenticatedActivity) payload, it); break;
            default: OnStreetPosDetails.handlePosClick((AbstractActivity) target, (Pos) payload, it); break;
        }
    }
}
