/*
 * Chooses between the web-POS details handler and the arrive-data handler for a dialog click,
 * based on an index fixed at construction.
 */
package group.flowbird.mpp.dialogs;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.BaseArriveDataFragment;

/**
 * Dialog click listener that forwards the click to the handler selected by {@link #index}.
 */
public final class WebPosDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects WebPosDetailsDialog.onWebPosDialogClick, and any other value selects
     * BaseArriveDataFragment.
     */
    public final int index;

    public WebPosDialogClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                // This differs from onWebPosActivityClick, which FragmentDialogClickListener calls
                // with a fragment and an activity.
                WebPosDetailsDialog.onWebPosDialogClick(dialogInterface, i);
                break;
            default:
                BaseArriveDataFragment.onArriveDataDialogClick(dialogInterface, i);
                break;
        }
    }
}
