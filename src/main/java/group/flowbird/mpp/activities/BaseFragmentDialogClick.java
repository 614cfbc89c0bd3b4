/*
 * Forwards a dialog button press and the captured target to a static handler chosen by kind. Kind
 * 0 hands a Kotlin one-argument function to the alert-dialog activity, 1 goes to the
 * pay-for-parking fragment, and any other value goes to the verification-code fragment.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.BasePayForParkingFragment;
import group.flowbird.mpp.fragments.BaseVerificationCodeFragment;

import kotlin.jvm.functions.Function1;

// DialogInterface.OnClickListener that captures one outer object and forwards the click
// to the handler selected by kind.
public final class BaseFragmentDialogClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public BaseFragmentDialogClick(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Here target is a callback rather than a screen, so whoever builds this listener with
            // kind 0 must store a Function1.
            case 0:  AlertDialogActivity.onCallbackDialogClick((kotlin.jvm.functions.Function1<?, ?>) target, dialog, which); break;
            case 1:  BasePayForParkingFragment.onDialogClick((BasePayForParkingFragment) target, dialog, which); break;
            default: BaseVerificationCodeFragment.onDialogClick((BaseVerificationCodeFragment) target, dialog, which); break;
        }
    }
}
