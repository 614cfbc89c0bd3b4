/*
 * Routes a dialog button press to one of two static handlers and passes along a fragment and an
 * activity captured when the listener is built. Each branch casts those two objects to the types
 * its handler takes, so a caller must pair the index with matching objects.
 */
package group.flowbird.mpp.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.BaseVerificationCodeFragment;

/**
 * Dialog click listener that forwards the click, its fragment and its activity to the handler
 * selected by {@link #index}.
 */
public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects the web-POS handler, and any other value, including negatives, selects the
     * verification-code handler.
     */
    public final int index;
    public final Fragment fragment;
    public final FragmentActivity activity;

    public FragmentDialogClickListener(Fragment fragment, FragmentActivity activity, int index) {
        this.index = index;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                // Index 0 needs fragment to be a WebPosDetailsDialog and activity an
                // AbstractActivity; otherwise a ClassCastException is thrown when the button is
                // pressed, not when the listener is built.
                WebPosDetailsDialog.onWebPosActivityClick((WebPosDetailsDialog)this.fragment, (AbstractActivity)this.activity, dialogInterface, i);
                break;
            default:
                // The activity is passed without a cast, but the fragment must be a
                // BaseVerificationCodeFragment.
                BaseVerificationCodeFragment.onVerificationDialogClick((BaseVerificationCodeFragment)this.fragment, this.activity, dialogInterface, i);
                break;
        }
    }
}
