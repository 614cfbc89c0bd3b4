/*
 * Forwards a dialog button press with two captured objects to a static handler chosen by kind.
 * Kind 0 goes to the alert-dialog activity's action handler, and any other value goes to the
 * message-sent fragment's text handler.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

import group.flowbird.mpp.fragments.MessageSentFragment;

// DialogInterface.OnClickListener that captures two outer objects and forwards the click
// to the handler selected by kind.
public final class MessageSentDialogClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public MessageSentDialogClick(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 0 takes the Runnable as target and the activity as extra.
            case 0:  AlertDialogActivity.onActionDialogClick((Runnable) target, (AlertDialogActivity) extra, dialog, which); break;
            default: MessageSentFragment.onTextDialogClick((MessageSentActivity) target, (String) extra, dialog, which); break;
        }
    }
}
