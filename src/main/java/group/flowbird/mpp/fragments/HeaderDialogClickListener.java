/*
 * Dialog button listener for header fragments that sends the click either to the summary
 * fragment's dialog handler or to the selection fragment's negative button handler, chosen by
 * kind.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.account.HeaderAbstractFragment;

public final class HeaderDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HeaderAbstractFragment fragment;

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Kind 0 needs an AbstractSummaryFragment and any other kind a BaseSelectionFragment; the
        // field type only guarantees HeaderAbstractFragment.
        switch (this.kind) {
            default:
                BaseSelectionFragment.onNegativeButtonClicked((BaseSelectionFragment)this.fragment, dialogInterface, n);
                break;
            case 0:
                AbstractSummaryFragment.onSummaryDialogClick((AbstractSummaryFragment)this.fragment, dialogInterface, n);
                break;
        }
    }

    public HeaderDialogClickListener(final HeaderAbstractFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
