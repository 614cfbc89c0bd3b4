/*
 * Forwards a dialog button press, with its dialog and which-button value, to one of two fragment
 * handlers chosen by caseIndex, casting the stored fragment to the type that branch expects.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

// Shared dialog listener; caseIndex selects which handler receives the click.
public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int caseIndex;
    public final ScreenTrackAbstractFragment fragment;

    public DialogButtonClickListener(ScreenTrackAbstractFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int caseIndex = this.caseIndex;
        ScreenTrackAbstractFragment fragment = this.fragment;
        switch (caseIndex) {
            case 0: BaseParkingMapFragment.LocationPermissionAction.handleDialogConfirm((BaseParkingMapFragment) fragment, dialog, which); break;
            // Any index other than 0, not only 1, reaches the verification-code handler, so the
            // fragment passed with such an index must be a BaseVerificationCodeFragment.
            default: BaseVerificationCodeFragment.handleDialogClick((BaseVerificationCodeFragment) fragment, dialog, which); break;
        }
    }
}
