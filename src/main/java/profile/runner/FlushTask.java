/*
 * Runs one deferred call chosen by kind. Kind 0 writes the app's profile through ProfileInstaller,
 * using the target as a Context; any other kind flushes the Facebook app-event queue, using the
 * target as the flush reason.
 */
package profile.runner;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;

public final class FlushTask implements Runnable {
    public final Object target;
    public final int kind;

    public FlushTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ProfileInstaller.writeProfile((Context) this.target);
                return;
            default:
                AppEventQueue.e((FlushReason) this.target);
                return;
        }
    }
}
