/*
 * Lets a Runnable be posted as a Choreographer frame callback; the frame time is ignored and each
 * posting runs the Runnable once.
 */
package profile.runner;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameCallbackAdapter(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
