/*
 * A Runnable that, when run, calls one of two static methods chosen by the kind fixed at
 * construction, passing the stored target and argument. Kind 0 calls
 * ExtensionEmbeddingBackend.SplitListenerWrapper.a with a List argument; any other kind calls
 * BatchBannerView.b with a View.
 */
package app.window;

import android.view.View;

import androidx.window.embedding.ExtensionEmbeddingBackend;

import com.batch.android.BatchBannerView;

import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final int switching_field;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.switching_field = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.switching_field;
        Object argument = this.argument;
        Object target = this.target;
        // case 0 leaves the switch and runs the call below it
        switch (kind) {
            // Any kind other than 0 falls through into case 1.
            default: 
            case 1: {
            	BatchBannerView.b((BatchBannerView)((Object)target), (View)argument);
                return;
            }
            case 0: 
        }
        ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper)target, (List)argument);
    }
}
