/*
 * Routes an activity result to one of two fragment handlers, chosen by the kind fixed at
 * construction. The result arrives as an untyped Object and is cast to ActivityResult before it is
 * forwarded with the stored fragment.
 */
package group.flowbird.mpp.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import group.flowbird.mpp.fragments.thank_you.BaseThankYouFragment;

public final class ActivityResultDispatcher implements ActivityResultCallback {
    /**
     * 0 forwards to the arrive-data handler; every other value, not just 1, takes the thank-you
     * branch.
     */
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    public ActivityResultDispatcher(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        // Casts happen only here, when a result comes in. A fragment of the wrong subtype for its
        // kind fails with ClassCastException at delivery rather than at construction.
        switch (i) {
            case 0:
                BaseArriveDataFragment.onActivityResultReceived((BaseArriveDataFragment) screenTrackAbstractFragment, (ActivityResult) obj);
                return;
            default:
                BaseThankYouFragment.relayAddCardResult((BaseThankYouFragment) screenTrackAbstractFragment, (ActivityResult) obj);
                return;
        }
    }
}
