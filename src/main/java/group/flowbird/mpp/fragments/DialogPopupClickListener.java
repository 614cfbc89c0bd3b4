/*
 * Forwards a dialog button press to one of two fragment handlers picked by caseIndex, handing each
 * the stored fragment, a stored payload, the dialog and the which value. The payload's expected
 * type depends on the index: a Popup for 0, a List for anything else.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.directDebit.AddDirectDebitFragment;
import group.flowbird.mpp.views.Popup;

import java.util.List;

// Shared dialog listener; caseIndex selects which handler receives the click.
public final class DialogPopupClickListener implements DialogInterface.OnClickListener {
    public final int caseIndex;
    public final ScreenTrackAbstractFragment fragment;
    /**
     * Cast only when the click arrives, so a mismatched payload shows up as a ClassCastException
     * then, not at construction.
     */
    public final Object payload;

    public DialogPopupClickListener(ScreenTrackAbstractFragment fragment, Object payload, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int caseIndex = this.caseIndex;
        Object payload = this.payload;
        ScreenTrackAbstractFragment fragment = this.fragment;
        switch (caseIndex) {
            case 0: VerificationCodeFragment.handlePopupDialogClick((VerificationCodeFragment) fragment, (Popup) payload, dialog, which); break;
            // Any non-zero index lands here, so the payload must be a List; its element type is
            // not checked by this cast.
            default: AddDirectDebitFragment.handleListDialogClick((AddDirectDebitFragment) fragment, (List) payload, dialog, which); break;
        }
    }
}
