package app.ui;

import com.lensbolt.app.MainActivity;

import java.util.HashMap;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Records one saved file in the history index, merging it into an existing entry with the
// same id, then flushes pending saves when forced or once 500 entries or 5 seconds have
// queued since the first one.
public final class HistoryRecordTask implements Function0 {
    public HistoryRecordTask(MainActivity activity, String id, String batch, String savedTo,
            long bytes, long timestamp, boolean force) {
        this.activity = activity;
        this.id = id;
        this.batch = batch;
        this.savedTo = savedTo;
        this.bytes = bytes;
        this.timestamp = timestamp;
        this.force = force;
    }

    public final MainActivity activity;
    public final String id;
    public final String batch;
    public final String savedTo;
    public final long bytes;
    public final long timestamp;
    public final boolean force;

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        Lazy saveSession = activity.historyIndex;
        // getValue creates the index on first use and returns the same one after that.
        HistoryIndex index = (HistoryIndex) saveSession.getValue();
        String id = this.id;
        String batch = this.batch;
        String savedTo = this.savedTo;
        HashMap entries = index.entries;
        // entries is keyed by id, so it holds at most one HistoryItem per id.
        HistoryItem previous = (HistoryItem) entries.get(id);
        long bytes = this.bytes;
        long timestamp = this.timestamp;
        boolean force = this.force;
        HistoryItem entry;
        if (previous != null) {
            // Same id again: add the bytes and count one more file.
            int count = previous.files + 1;
            long totalBytes = previous.size + bytes;
            String name = previous.name;
            String uri = previous.uri;
            String previousBatch = previous.batch;
            String sha = previous.sha;
            String previousId = previous.id;
            // The merged entry keeps the first name, uri, batch, sha and id but takes the
            // newest timestamp and location. For example, 1200 bytes plus 800 bytes gives 2000
            // bytes over two files.
            entry = new HistoryItem(name, totalBytes, timestamp, savedTo, uri, previousBatch, sha, count, previousId);
        } else {
            entry = new HistoryItem(batch, bytes, timestamp, savedTo, null, null, null, id, 64);
        }
        entries.put(id, entry);
        // The batch clock starts at the first entry queued since the index was last emptied, so
        // the 5-second window is measured from there.
        if (index.queuedCount == 0) {
            index.firstQueuedAt = timestamp;
        }
        // queuedCount counts records, not ids: one id recorded twice counts 2 toward the 500.
        index.queuedCount++;
        // The order set keeps each id once (a repeat id adds nothing), while entries holds one
        // merged value per id.
        index.order.add(id);
        // A forced record flushes at once and skips the size and time checks.
        if (force) {
            activity.flushPendingSaves();
            return Unit.INSTANCE;
        }
        // Reads the index again from the session rather than reusing the local one, so the
        // thresholds apply to whatever it holds now.
        HistoryIndex current = (HistoryIndex) saveSession.getValue();
        // With firstQueuedAt at 1000 and timestamp at 6000, the gap of 5000 ms triggers a flush even
        // with few entries queued.
        if (!current.order.isEmpty() && (current.queuedCount >= 500 || timestamp - current.firstQueuedAt >= 5000L)) {
            activity.flushPendingSaves();
        }
        return Unit.INSTANCE;
    }
}
