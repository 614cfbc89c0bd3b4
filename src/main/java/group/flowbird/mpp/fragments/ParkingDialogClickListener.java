/*
 * Dialog button listener whose single stored object is interpreted by kind as a login callback, a
 * parking view model delegate or a date picker input field. The object is then passed, with the
 * dialog and button index, to that type's static handler.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.parking.presentation.ParkingBehaviourKt;
import group.flowbird.mpp.parking.presentation.ParkingViewModelDelegate;
import group.flowbird.mpp.views.textInput.DatePickerInputField;

import kotlin.jvm.functions.Function0;

public final class ParkingDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object fragment;

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Kind 0 takes the Function0, 1 the delegate, and every other value the date picker field.
        switch (this.kind) {
            default:
                DatePickerInputField.onDatePickerDialogClick((DatePickerInputField)this.fragment, dialogInterface, n);
                break;
            case 1:
                ParkingBehaviourKt.onParkingDialogClick((ParkingViewModelDelegate)this.fragment, dialogInterface, n);
                break;
            case 0:
                LoginFragment.invokeOnDialogButtonClick((Function0)this.fragment, dialogInterface, n);
                break;
        }
    }

    public ParkingDialogClickListener(final Object fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
