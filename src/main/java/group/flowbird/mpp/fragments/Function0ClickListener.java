/*
 * Passes a stored Function0 to one of two static helpers when a view is clicked, index 0 selecting
 * the parking payment helper and every other value the header toolbar one; each helper receives
 * the clicked view and the action.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.views.HeaderToolbar;

import kotlin.jvm.functions.Function0;

// Shared click listener; caseIndex selects which handler runs the action.
public final class Function0ClickListener implements View.OnClickListener {
    public final int caseIndex;
    /**
     * Handed unchanged to the chosen helper; this class never invokes it itself.
     */
    public final Function0 action;

    public Function0ClickListener(Function0 action, int caseIndex) {
        this.caseIndex = caseIndex;
        this.action = action;
    }

    @Override
    public final void onClick(View it) {
        int caseIndex = this.caseIndex;
        Function0 action = this.action;
        switch (caseIndex) {
            case 0: BasePayForParkingFragment.Companion.runAction(it, action); break;
            default: HeaderToolbar.onActionClick(it, action); break;
        }
    }
}
