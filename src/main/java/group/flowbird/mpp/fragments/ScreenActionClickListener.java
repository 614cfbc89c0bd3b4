/*
 * Routes a view click to one of two static handlers picked by caseIndex, passing the stored
 * fragment, a payload and the clicked view. Index 0 expects a map fragment with a promotion point,
 * and any other index a LoginFragment with a LoginActivity payload.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.model.pojo.map.PromotionPos;

// Shared click listener; caseIndex selects which handler receives the click.
public final class ScreenActionClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ScreenTrackAbstractFragment fragment;
    /**
     * Object because its type differs per branch, a PromotionPos for 0 and a LoginActivity
     * otherwise; the cast happens only on click.
     */
    public final Object payload;

    public ScreenActionClickListener(ScreenTrackAbstractFragment fragment, Object payload, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void onClick(View it) {
        int caseIndex = this.caseIndex;
        Object payload = this.payload;
        ScreenTrackAbstractFragment fragment = this.fragment;
        switch (caseIndex) {
            case 0: BaseParkingMapFragment.handlePromotionClick((BaseParkingMapFragment) fragment, (PromotionPos) payload, it); break;
            default: LoginFragment.handleActivityClick((LoginFragment) fragment, (LoginActivity) payload, it); break;
        }
    }
}
