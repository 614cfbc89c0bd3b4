/*
 * Holds a kind and a target and on run makes one call chosen by kind. Kind 0 hands the target, as
 * a Context, to a FlushTask on its own pool; kind 1 calls j_2.p and any other kind calls
 * SearchView.b.
 */
package profile.runner;

import android.content.Context;

import com.batch.android.m0.j_2;
import com.google.android.material.search.SearchView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs one of several deferred calls, selected by kind.
public final class PoolTaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public PoolTaskRunner(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.target;
                // Core size 0, maximum 1 and keep-alive 0 give one worker that ends once the queue
                // empties, so the profile write runs off the calling thread.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new FlushTask(context, 0));
                return;
            case 1:
                j_2.p((j_2) this.target);
                return;
            default:
                SearchView.b((SearchView) this.target);
                return;
        }
    }
}
