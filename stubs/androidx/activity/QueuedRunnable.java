// Stand-in for part of the activity library's insides: a runnable that is queued (posted, or run
// by LifecycleTask kind 8) and runs the action it was made with.
package androidx.activity;

public final class QueuedRunnable implements Runnable {
    public final Runnable action;

    public QueuedRunnable(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
