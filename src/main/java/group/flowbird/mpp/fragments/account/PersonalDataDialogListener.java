/*
 * Dialog click forwarder for header fragments. Kind 0 targets the personal data screen, and any
 * other value targets the payment type list's payment dialog handler. The dialog and button id
 * pass straight through, while the stored fragment is narrowed at click time and must be the
 * subtype its kind expects.
 */
package group.flowbird.mpp.fragments.account;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment;

public final class PersonalDataDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HeaderAbstractFragment fragment;

    public PersonalDataDialogListener(HeaderAbstractFragment headerAbstractFragment, int i) {
        this.kind = i;
        this.fragment = headerAbstractFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        HeaderAbstractFragment headerAbstractFragment = this.fragment;
        switch (i2) {
            case 0:
                MyPersonalDataFragment.onDialogButtonClick((MyPersonalDataFragment) headerAbstractFragment, dialogInterface, i);
                return;
            default:
                BasePaymentTypeListFragment.onPaymentDialogClick((BasePaymentTypeListFragment) headerAbstractFragment, dialogInterface, i);
                return;
        }
    }
}
