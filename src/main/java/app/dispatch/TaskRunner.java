/*
 * Stores a kind with a target and an argument, and on run casts them to the types that kind
 * expects before making one static call. The pairs are a fragment strict-mode policy with a
 * violation, a list with a b0_2, or a progress callback with its output stream.
 */
package app.dispatch;

import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import com.batch.android.BatchUserDataEditor;
import com.batch.android.f.b0_2;
import com.facebook.GraphRequestBatch;
import com.facebook.ProgressOutputStream;

import java.util.List;

// Runs one of several deferred calls, selected by kind.
public final class TaskRunner implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public TaskRunner(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                FragmentStrictMode.a((FragmentStrictMode.Policy) target, (Violation) argument);
                return;
            case 1:
                BatchUserDataEditor.m((List) target, (b0_2) argument);
                return;
            // Every kind other than 0 and 1 lands here; mismatched objects fail with
            // ClassCastException at the cast.
            default:
                ProgressOutputStream.a((GraphRequestBatch.Callback) target, (ProgressOutputStream) argument);
                return;
        }
    }
}
