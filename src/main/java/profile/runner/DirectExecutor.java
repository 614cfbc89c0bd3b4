/*
 * Both branches of execute do the same thing, so the stored kind has no effect on how a task runs.
 */
package profile.runner;

import java.util.concurrent.Executor;

// Runs every task on the calling thread.
public final class DirectExecutor implements Executor {
    public final int kind;

    public DirectExecutor(int i) {
        this.kind = i;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                // Exceptions thrown by the task reach the caller of execute.
                runnable.run();
                return;
            default:
                runnable.run();
                return;
        }
    }
}
