/*
 * Runnable that makes one of two static, argument-free calls chosen by _kind.
 */
package app.async.callbacks;

import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.ml.ModelManager;

public final class DeferredLoggerTask implements Runnable {

    public final int _kind; // 0 = AppEventsLoggerImpl, otherwise ModelManager

    public DeferredLoggerTask(int kind) { _kind = kind; }

    @Override
    public final void run() {
        // Only 0 reaches the first call; any other value, negatives included, runs ModelManager.b.
        switch (_kind) {
            case 0: AppEventsLoggerImpl.Companion.a();     break;
            default: ModelManager.b(); break;
        }
    }
}
