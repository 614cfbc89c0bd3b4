/*
 * Pairs with the failure listener for the same fragment field. As a success listener it always
 * notifies a verification code fragment. As an activity result callback it uses kind to pick the
 * e-purse top-up handler or the terms acceptance handler.
 */
package group.flowbird.mpp.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;

import group.flowbird.mpp.fragments.epurse.BaseEPurseTopUpFragment;
import group.flowbird.mpp.fragments.terms_conditions_and_privacy_policy.YBConditionAcceptanceFragment;
import group.flowbird.mpp.views.ManagedAbstractFragment;

public final class FragmentResultSuccessListener implements OnSuccessListener, ActivityResultCallback {
    public final int kind;
    public final ManagedAbstractFragment fragment;

    /**
     * Ignores kind; the success value is cast to Void, so it can only be null.
     */
    public final void onSuccess(final Object o) {
        BaseVerificationCodeFragment.onVerificationSuccess((BaseVerificationCodeFragment)this.fragment, (Void)o);
    }

    public final void onActivityResult(final Object o) {
        switch (this.kind) {
            // Only kind 1 selects top-up; 0 and all other values go to the terms handler.
            case 1:
                BaseEPurseTopUpFragment.onTopUpResult((BaseEPurseTopUpFragment)this.fragment, (ActivityResult)o);
                break;
            default:
                YBConditionAcceptanceFragment.handleTermsResult((YBConditionAcceptanceFragment)this.fragment, (ActivityResult)o);
                break;
        }
    }

    public FragmentResultSuccessListener(final ManagedAbstractFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
