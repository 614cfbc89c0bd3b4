/*
 * Runnable that makes one of two static, argument-free calls chosen by _kind.
 */
package app.async.callbacks;

import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.ml.ModelManager;

public final class DeferredQueueTask implements Runnable {

    public final int _kind; // 0 = AppEventQueue, otherwise ModelManager

    public DeferredQueueTask(int kind) { _kind = kind; }

    @Override
    public final void run() {
        // Only 0 reaches AppEventQueue.b; any other value, negatives included, runs
        // ModelManager.a.
        switch (_kind) {
            case 0: AppEventQueue.b();             break;
            default: ModelManager.a();   break;
        }
    }
}
