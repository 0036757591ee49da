package app.ui;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The decoder store handle the status poll reads; the handle is swapped only under the write lock,
 * and 0 means no store is open.
 */
public class Storage {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Volatile, so the poll sees the latest handle even when it reads without taking the lock.
     */
    public volatile long store;
}
