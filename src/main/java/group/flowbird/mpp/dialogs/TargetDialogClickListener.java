/*
 * Sends a dialog click, together with one stored object, to a handler chosen by the index. The
 * object's expected type depends on that index: a Kotlin Function0 for the duplicate-ticket
 * action, or a FragmentActivity for the direct-debit handler.
 */
package group.flowbird.mpp.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.fragments.directDebit.DirectDebitAccountFragment;

import kotlin.jvm.functions.Function0;

/**
 * Dialog click listener that forwards the click and its stored target to the handler selected by
 * {@link #index}.
 */
public final class TargetDialogClickListener implements DialogInterface.OnClickListener {

    public final int index;
    /**
     * It is typed as Object so both branches can share the field, and the cast happens only on a
     * click, so a mismatched pairing stays hidden until the button is pressed.
     */
    public final Object target;

    public TargetDialogClickListener(Object arg, int index) {
        this.index = index;
        this.target = arg;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                DuplicateTicketDialog.runActionOnClick((Function0)this.target, dialogInterface, i);
                break;
            default:
                // Every index other than 0 expects target to be a FragmentActivity.
                DirectDebitAccountFragment.onDirectDebitDialogClick((FragmentActivity)this.target, dialogInterface, i);
                break;
        }
    }
}
