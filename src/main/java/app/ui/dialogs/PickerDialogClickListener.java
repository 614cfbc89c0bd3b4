/*
 * Dialog click listener that dispatches by the type set at construction. Type 0 passes the target
 * to ParkingBehaviourKt.onCallbackDialogClick as a Function0. Any other value passes it to
 * ListPickInputField.onPickDialogClick as that field.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

import group.flowbird.mpp.parking.presentation.ParkingBehaviourKt;
import group.flowbird.mpp.ticketSearch.ListPickInputField;

import kotlin.jvm.functions.Function0;

public final class PickerDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * A mismatch between target and type is not caught here. It surfaces as a ClassCastException
     * when a button is clicked.
     */
    public PickerDialogClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                ParkingBehaviourKt.onCallbackDialogClick((Function0) this.target, dialogInterface, i);
                return;
            default:
                ListPickInputField.onPickDialogClick((ListPickInputField) this.target, dialogInterface, i);
                return;
        }
    }
}
