/*
 * Receives the result of a launched activity and passes it to one of two fragment handlers. The
 * handler is picked by the selector given at construction: 0 for PaymentStepFragment and any other
 * value for EPurseTopUpFragment. The stored fragment is cast to the chosen type, so selector and
 * fragment must agree.
 */
package group.flowbird.mpp.fragments.account_setup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import group.flowbird.mpp.fragments.epurse.EPurseTopUpFragment;
import group.flowbird.mpp.views.ManagedAbstractFragment;

public final class SetupActivityResultCallback implements ActivityResultCallback {
    public final int selector;
    public final ManagedAbstractFragment target;

    public SetupActivityResultCallback(ManagedAbstractFragment managedAbstractFragment, int i) {
        this.selector = i;
        this.target = managedAbstractFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Both branches cast the result to ActivityResult, so this callback suits only launchers
        // whose output is that type.
        switch (this.selector) {
            case 0:
                PaymentStepFragment.onPaymentActivityResult((PaymentStepFragment) this.target, (ActivityResult) obj);
                return;
            default:
                EPurseTopUpFragment.onTopUpActivityResult((EPurseTopUpFragment) this.target, (ActivityResult) obj);
                return;
        }
    }
}
