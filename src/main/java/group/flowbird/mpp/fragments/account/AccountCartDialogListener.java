/*
 * Dialog button forwarder for two account screens. Kind 0 hands the click to the parking
 * eligibility fragment, and any other value goes to the product order cart fragment. Only the
 * fragment reference and kind are kept; the dialog and button id come from each click. The
 * fragment is stored under its shared base type and narrowed in onClick, so it must be the subtype
 * its kind expects or a ClassCastException is thrown there.
 */
package group.flowbird.mpp.fragments.account;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.fragments.account.productOrder.AccountProductOrderCartFragment;

public final class AccountCartDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    public AccountCartDialogListener(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        switch (i2) {
            case 0:
                ParkingEligibilityFragment.onDialogButtonClick((ParkingEligibilityFragment) screenTrackAbstractFragment, dialogInterface, i);
                return;
            default:
                AccountProductOrderCartFragment.onDialogButtonClick((AccountProductOrderCartFragment) screenTrackAbstractFragment, dialogInterface, i);
                return;
        }
    }
}
