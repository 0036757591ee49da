package app.ui;

import com.lensbolt.app.MainActivity;

import java.util.HashMap;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Records one saved file in the history index, merging it into an existing entry with the
// same id, then flushes pending saves when forced or once 500 entries or 5 seconds have
// queued since the first one.
public final class PhotoSaveTask implements Function0 {
    public PhotoSaveTask(MainActivity activity, String key, String batch, String where,
            long bytes, long timestamp, boolean force) {
        this.activity = activity;
        this.key = key;
        this.batch = batch;
        this.where = where;
        this.bytes = bytes;
        this.timestamp = timestamp;
        this.force = force;
    }

    public final MainActivity activity;
    public final String key;
    public final String batch;
    public final String where;
    public final long bytes;
    public final long timestamp;
    public final boolean force;

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        Lazy saveSession = activity.historyIndex;
        HistoryIndex index = (HistoryIndex) saveSession.getValue();
        String key = this.key;
        String batch = this.batch;
        String where = this.where;
        HashMap entries = index.entries;
        HistoryItem previous = (HistoryItem) entries.get(key);
        long bytes = this.bytes;
        long timestamp = this.timestamp;
        boolean force = this.force;
        HistoryItem entry;
        if (previous != null) {
            // Same id again: add the bytes and count one more file.
            int count = previous.files + 1;
            long totalBytes = previous.size + bytes;
            String name = previous.name;
            String detail = previous.uri;
            String label = previous.batch;
            String note = previous.sha;
            String previousKey = previous.id;
            // The merged entry keeps the first name, detail, label, note and key but takes the
            // newest timestamp and location. For example, 1200 bytes plus 800 bytes gives 2000
            // bytes over two files.
            entry = new HistoryItem(name, totalBytes, timestamp, where, detail, label, note, count, previousKey);
        } else {
            entry = new HistoryItem(batch, bytes, timestamp, where, null, null, null, key, 64);
        }
        entries.put(key, entry);
        // The batch clock starts at the first entry queued since the index was last emptied, so
        // the 5-second window is measured from there.
        if (index.count == 0) {
            index.lastTime = timestamp;
        }
        index.count++;
        // The order list gets the key again on a repeat id, so it can hold duplicates while
        // entries holds one merged value per key.
        index.order.add(key);
        if (force) {
            activity.flushPendingSaves();
            return Unit.INSTANCE;
        }
        // Reads the index again from the session rather than reusing the local one, so the
        // thresholds apply to whatever it holds now.
        HistoryIndex current = (HistoryIndex) saveSession.getValue();
        // With lastTime at 1000 and timestamp at 6000, the gap of 5000 ms triggers a flush even
        // with few entries queued.
        if (!current.order.isEmpty() && (current.count >= 500 || timestamp - current.lastTime >= 5000L)) {
            activity.flushPendingSaves();
        }
        return Unit.INSTANCE;
    }
}
