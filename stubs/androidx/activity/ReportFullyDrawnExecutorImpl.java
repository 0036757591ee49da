// Stand-in for part of the activity library's insides: holds an action that runs once
// (androidx.activity.SmallTask kind 1 runs it and clears it).
package androidx.activity;

public class ReportFullyDrawnExecutorImpl {
    public Runnable currentRunnable;
}
