/*
 * Forwards a view click from a tracked fragment to a static handler picked by kind. Kind 0 reaches
 * the parking map's end-time handler, and any other value reaches the payment summary's
 * legal-reference handler. The stored fragment must be the subtype its kind casts to, or the click
 * throws ClassCastException.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

public final class MapPaymentClickListener implements View.OnClickListener {
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    public MapPaymentClickListener(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        switch (i) {
            case 0:
                ParkingMapFragment.forwardEndTimeClick((ParkingMapFragment) screenTrackAbstractFragment, view);
                return;
            default:
                PaymentSummaryFragment.bindLegalReferenceClick((PaymentSummaryFragment) screenTrackAbstractFragment, view);
                return;
        }
    }
}
