package app.ui;

import com.lensbolt.app.Native;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Holds the decoder store on the "rx" folder: hands camera frames to it, opens a new one for a new
 * transfer and closes the old one off the main thread, and serves the pages of a batch's file list.
 */
public final class DecoderSession extends Storage {
    /**
     * One store is opened or closed at a time, across sessions, since closing runs on the teardown
     * thread. (Named as DecoderSession.lock; Storage's read-write lock is reached as super.lock.)
     */
    public static final Object lock = new Object();

    public final File dir;
    // Opens a store on a folder (File -> Long handle).
    public final Function1 open;
    // Closes a store (Long handle -> Unit).
    public final Function1 close;
    // Runs teardown work off the main thread.
    public final Function1 runOffMain;

    public DecoderSession(File dir, Function1 open, Function1 close, Function1 runOffMain) {
        this.dir = dir;
        this.open = open;
        this.close = close;
        this.runOffMain = runOffMain;
        // mkdirs returns false for a folder that already exists; the result is ignored and the
        // folder is opened either way.
        dir.mkdirs();
        synchronized (lock) {
            // Opened under the class-wide lock so it cannot overlap a close still running on the
            // teardown thread.
            store = ((Number) open.invoke(dir)).longValue();
        }
    }

    // Called from the analyser executor for each camera frame.
    public void feed(core.Frame frame) {
        super.lock.readLock().lock();
        try {
            if (store != 0L) Native.INSTANCE.feed(store, frame.data, frame.timestampNanos);
        } finally {
            super.lock.readLock().unlock();
        }
    }

    // A new transfer: the old store is closed off the main thread and a new one opened.
    public void reset() {
        // The old store is cleared first, so frames and page requests see 0 between the close and
        // the new open, never a closed handle.
        close();
        synchronized (lock) {
            // The open runs outside the write lock, which is held only for the assignment.
            long next = ((Number) open.invoke(dir)).longValue();
            super.lock.writeLock().lock();
            try {
                store = next;
            } finally {
                super.lock.writeLock().unlock();
            }
        }
    }

    public void close() {
        long old;
        super.lock.writeLock().lock();
        try {
            old = store;
            store = 0L;
        } finally {
            super.lock.writeLock().unlock();
        }
        // With no store open there is nothing to close, so a second close does nothing.
        if (old == 0L) return;
        // The handle was copied and store set to 0 under the write lock, so no feed holding the
        // read lock can still use it when the native close runs.
        runOffMain.invoke((Runnable) () -> {
            synchronized (lock) {
                close.invoke(old);
            }
        });
    }

    /**
     * One page of the file list; null while the store is being swapped (the caller tries again),
     * "" when no store is open.
     */
    public String page(int offset, int count) {
        // tryLock rather than lock, so a page request never waits behind a swap.
        if (!super.lock.readLock().tryLock()) return null;
        try {
            return store == 0L ? "" : Native.INSTANCE.files(store, offset, count);
        } finally {
            super.lock.readLock().unlock();
        }
    }
}
