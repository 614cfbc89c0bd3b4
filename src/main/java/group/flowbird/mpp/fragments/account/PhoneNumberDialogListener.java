/*
 * Dialog click forwarder. Kind 0 sends the click to the phone number screen's confirm-dialog
 * handler, and any other kind sends it to the payment type list's list-dialog handler.
 * PersonalDataDialogListener reaches a different handler on that same payment list fragment.
 */
package group.flowbird.mpp.fragments.account;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment;

public final class PhoneNumberDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ScreenTrackAbstractFragment fragment;

    public PhoneNumberDialogListener(ScreenTrackAbstractFragment screenTrackAbstractFragment, int i) {
        this.kind = i;
        this.fragment = screenTrackAbstractFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        ScreenTrackAbstractFragment screenTrackAbstractFragment = this.fragment;
        // The fragment is narrowed only here, at click time, so pairing kind 0 with anything but a
        // ModifyPhoneNumberFragment throws ClassCastException when a button is pressed.
        switch (i2) {
            case 0:
                ModifyPhoneNumberFragment.bridgeConfirmDialog((ModifyPhoneNumberFragment) screenTrackAbstractFragment, dialogInterface, i);
                return;
            default:
                BasePaymentTypeListFragment.onListDialogClick((BasePaymentTypeListFragment) screenTrackAbstractFragment, dialogInterface, i);
                return;
        }
    }
}
