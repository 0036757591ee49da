// Stand-in for part of the camera library's insides: a surface whose use is counted and whose end
// is awaited (LifecycleTask kind 4 logs its termination).
package pipeline;

import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.atomic.AtomicInteger;

public class DelayedScan {
    public static final AtomicInteger usedCount = new AtomicInteger();
    public static final AtomicInteger totalCount = new AtomicInteger();
    public final Object lock = new Object();
    public boolean closed;
    public int useCount;
    public ListenableFuture<Void> terminationFuture;

    public void logState(String what, int used, int total) {
        Log.d("DelayedScan", what + ": " + used + " in use of " + total);
    }
}
