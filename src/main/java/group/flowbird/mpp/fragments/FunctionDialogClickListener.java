/*
 * Dialog button listener that wraps a Kotlin no-argument function. It hands the function, with the
 * dialog and button index, to either the login helper or the parking behaviour helper, depending
 * on kind.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.parking.presentation.ParkingBehaviourKt;

import kotlin.jvm.functions.Function0;

public final class FunctionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function0 function;

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.kind) {
            default:
                // Every kind except 0 uses the parking behaviour helper; 0 uses the login helper.
                ParkingBehaviourKt.invokeOnDialogClick((Function0)this.function, dialogInterface, n);
                break;
            case 0:
                LoginFragment.invokeOnDialogClick((Function0)this.function, dialogInterface, n);
                break;
        }
    }

    public FunctionDialogClickListener(final Function0 function, final int kind) {
        this.kind = kind;
        this.function = function;
    }
}
