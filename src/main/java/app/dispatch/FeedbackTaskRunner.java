/*
 * Captures a kind, a target and an argument at construction. When run, it casts the two objects to
 * the types the kind requires and makes a single static call, so the caller must pair each kind
 * with matching objects.
 */
package app.dispatch;

import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import group.flowbird.mobile.feedback.sdk.client.Client;
import group.flowbird.mobile.feedback.sdk.client.data.FileAttachment;

// Runs one of two deferred calls, selected by kind.
public final class FeedbackTaskRunner implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public FeedbackTaskRunner(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        // Only 0 is matched; any other kind, say 5, processes the target client's file attachment.
        switch (kind) {
            case 0:
                FragmentStrictMode.b((String) target, (Violation) argument);
                return;
            default:
                Client.processAttachment((Client) target, (FileAttachment) argument);
                return;
        }
    }
}
