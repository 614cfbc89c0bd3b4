/*
 * Two-way click forwarder. Kind 0 sends the click to the login fragment's alternate-login handler
 * with a LoginActivity, and any other kind sends it to the bottom sheet's reservation handler with
 * a ParkReservationData.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.model.offstreet.models.ParkReservationData;
import group.flowbird.mpp.views.BottomSheetControlsView;

public final class LoginBottomSheetClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    /**
     * Owner and needed are cast per branch at click time, so they must match the kind chosen at
     * construction.
     */
    public final Object needed;

    public LoginBottomSheetClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.needed = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.needed;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                LoginFragment.onAlternateLoginClick((LoginFragment) obj2, (LoginActivity) obj, view);
                return;
            default:
                BottomSheetControlsView.dispatchReservationClicked((BottomSheetControlsView) obj2, (ParkReservationData) obj, view);
                return;
        }
    }
}
