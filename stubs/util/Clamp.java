// Stand-in for part of the camera library's insides: its thread helpers (a direct executor, the
// main-thread check).
package util;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class Clamp {
    private Clamp() {
    }

    /** Runs each task at once on the calling thread. */
    public static Executor directExecutor() {
        return Runnable::run;
    }

    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("must run on the main thread");
        }
    }
}
