/*
 * Forwards a view click with one stored target to one of three static handlers chosen by
 * caseIndex, casting the target per branch: to a Function0 for index 0, and to a fragment type for
 * index 1 and for any other value.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import kotlin.jvm.functions.Function0;

// Shared click listener; caseIndex selects which handler receives the click.
public final class CallbackClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final Object target;

    public CallbackClickListener(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        int caseIndex = this.caseIndex;
        Object target = this.target;
        switch (caseIndex) {
            case 0: BaseParkingMapFragment.handleContinueClick(it, (Function0) target); break;
            case 1: BaseVerificationCodeFragment.handleViewClick((BaseVerificationCodeFragment) target, it); break;
            // Every index other than 0 and 1 lands here, so an out-of-range index with a target
            // that is not a LoginFragment fails the cast at click time.
            default: LoginFragment.handleViewClick((LoginFragment) target, it); break;
        }
    }
}
