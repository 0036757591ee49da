/*
 * Holds lookup state beside a HistoryStore: a hash map of entries, an insertion-ordered set, and a
 * queued count with its first-queued time.
 */
package app.ui;

public final class HistoryIndex {
    public final HistoryStore history;
    public final java.util.HashMap entries;
    public final java.util.LinkedHashSet order;
    public long firstQueuedAt;
    public int queuedCount;

    public HistoryIndex(HistoryStore history) {

        this.history = history;
        this.entries = new java.util.HashMap();
        this.order = new java.util.LinkedHashSet();
    }
}
