/*
 * One class serves two unrelated callbacks for one fragment field. As a failure listener it
 * reports the exception to a verification code fragment. As an activity result callback it passes
 * the result to an e-purse top-up fragment.
 */
package group.flowbird.mpp.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnFailureListener;

import group.flowbird.mpp.fragments.epurse.BaseEPurseTopUpFragment;
import group.flowbird.mpp.views.ManagedAbstractFragment;

public final class FragmentResultFailureListener implements OnFailureListener, ActivityResultCallback {
    public final ManagedAbstractFragment fragment;

    /**
     * Valid only when the stored fragment is a BaseVerificationCodeFragment; otherwise the cast
     * fails.
     */
    public final void onFailure(final Exception ex) {
        BaseVerificationCodeFragment.onVerificationFailure((BaseVerificationCodeFragment)this.fragment, ex);
    }

    public final void onActivityResult(final Object o) {
        BaseEPurseTopUpFragment.onTopUpActivityResult((BaseEPurseTopUpFragment)this.fragment, (ActivityResult)o);
    }

    public FragmentResultFailureListener(final ManagedAbstractFragment fragment) {
        this.fragment = fragment;
    }
}
