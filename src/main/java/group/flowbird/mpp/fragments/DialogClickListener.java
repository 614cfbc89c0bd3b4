/*
 * Forwards a dialog button click, with the dialog and the pressed button id, to one of two static
 * handlers picked by kind. No fragment or other state is held, so both handlers get only what the
 * dialog supplies.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.tickets.arrive.active.ActiveArriveTicketDetails;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 goes to the minutes picker; any other value reaches the active ticket details
        // handler.
        switch (this.kind) {
            case 0:
                MinutesPickerDialog.onDialogButtonClick(dialogInterface, i);
                return;
            default:
                ActiveArriveTicketDetails.onDialogButtonClick(dialogInterface, i);
                return;
        }
    }
}
