package group.flowbird.mpp.activities;

// Runnable that forwards to AlertDialogActivity with the captured activity, index and action.
public final class AlertDialogRunnable implements Runnable {
    public final AlertDialogActivity target;
    public final int index;
    public final Runnable action;

    public AlertDialogRunnable(AlertDialogActivity target, int index, Runnable action) {
        this.target = target;
        this.index = index;
        this.action = action;
    }

    @Override
    public void run() {
        // All three captured values pass through unchanged. Only runDialogAction interprets index
        // and action.
        AlertDialogActivity.runDialogAction(target, index, action);
    }
}
