package app.ui;

import java.util.ArrayDeque;

/**
 * Tells when the sender speaks another version: the decoder's last error names a version three
 * times within 5 s. Such a sender's frames are never read, so a read frame (aimed) clears it.
 */
public final class VersionMismatch {
    public final ArrayDeque<Long> times = new ArrayDeque<>();

    public final boolean detect(String lastError, boolean aimed, long now) {
        if (aimed) {
            times.clear();
        } else if (lastError != null && lastError.contains("version")) {
            // Times are in milliseconds, in the order they arrive.
            times.addLast(now);
        }
        // Old entries are dropped on every call, including calls that add nothing. Example: errors
        // at 0, 2000 and 4000 report true at 4000; at 5001 the first one drops and it is false
        // again.
        while (!times.isEmpty() && now - times.peekFirst() > 5000) {
            times.removeFirst();
        }
        return times.size() >= 3;
    }
}
