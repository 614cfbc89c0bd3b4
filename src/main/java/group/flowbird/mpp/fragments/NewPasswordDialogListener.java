/*
 * Dialog button listener shared by two owners. Kind 0 treats owner as a NewPasswordFragment, and
 * any other kind treats it as an AbstractActivity handled through ParkeonUtils. The dialog and
 * pressed button id are passed on unchanged.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.utils.ParkeonUtils;

public final class NewPasswordDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Typed Object because one branch needs a fragment and the other an activity; the cast in
     * onClick must agree with kind.
     */
    public final Object owner;

    public NewPasswordDialogListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        Object obj = this.owner;
        switch (i2) {
            case 0:
                NewPasswordFragment.onDialogButtonClick((NewPasswordFragment) obj, dialogInterface, i);
                return;
            default:
                ParkeonUtils.onActivityDialogClick((AbstractActivity) obj, dialogInterface, i);
                return;
        }
    }
}
