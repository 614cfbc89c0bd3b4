/*
 * Routes an activity result to one of three static handlers chosen by the kind given at
 * construction, together with the stored Fragment. The type the result must have depends on the
 * kind: kind 0 casts it to Boolean and every other kind to ActivityResult, so a result of another
 * type throws ClassCastException.
 */
package app.ui.listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys.JourneysFragment;

import group.flowbird.mpp.fragments.BaseVerificationCodeFragment;
import group.flowbird.mpp.fragments.terms_conditions_and_privacy_policy.YBConditionAcceptanceFragment;

public final class ActivityResultDispatcher implements ActivityResultCallback {
    public final int switching_field;
    public final Fragment target;

    /**
     * Only Fragment targets are accepted here; the narrower cast to the handler's class happens
     * when a result arrives.
     */
    public ActivityResultDispatcher(Fragment fragment, int kind) {
        this.switching_field = kind;
        this.target = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        int kind = this.switching_field;
        Fragment target = this.target;
        switch (kind) {
            // Every kind except 0 and 1 lands here.
            default: {
            	YBConditionAcceptanceFragment.handleDppResult((YBConditionAcceptanceFragment)target, (ActivityResult)result);
                break;
            }
            case 1: {
            	BaseVerificationCodeFragment.onActivityResultReceived((BaseVerificationCodeFragment)target, (ActivityResult)result);
                break;
            }
            case 0: {
            	JourneysFragment.i((JourneysFragment)target, (Boolean)result);
            }
        }
    }
}
