/*
 * Sends a dialog button press to a date-time picker handler, the gPass prompt handler or the
 * hours-minutes picker handler, depending on the index. The final int is the only state, so each
 * handler gets just the DialogInterface and the button value.
 */
package group.flowbird.mpp.dialogs;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.AbstractParkingsFragment$ArriveViewHolder$goToGPass$1;
import group.flowbird.mpp.fragments.HoursMinutesPickerDialog;

/**
 * Dialog click listener that forwards the click to the handler selected by {@link #index}.
 */
public final class PickerDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects DateTimePickerDialog, 1 the gPass handler and every other value
     * HoursMinutesPickerDialog.
     */
    public final int index;

    public PickerDialogClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                DateTimePickerDialog.onPickerDialogClick(dialogInterface, i);
                break;
            case 1:
                // This is onGoToGPassDialogClick, a different method from the
                // onGoToGPassAlertClick that MultiScreenDialogClickListener calls on the same
                // class.
                AbstractParkingsFragment$ArriveViewHolder$goToGPass$1.onGoToGPassDialogClick(dialogInterface, i);
                break;
            default:
                HoursMinutesPickerDialog.onPickerDialogClick(dialogInterface, i);
                break;
        }
    }
}
