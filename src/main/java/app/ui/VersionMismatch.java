package app.ui;

import java.util.ArrayDeque;

/**
 * Tells when the sender speaks another version: the decoder's last error names a version while
 * the camera is aimed, three times within 5 s.
 */
public final class VersionMismatch {
    public final ArrayDeque<Long> times = new ArrayDeque<>();

    public final boolean detect(String lastError, boolean aimed, long now) {
        if (aimed && lastError != null && lastError.toLowerCase(java.util.Locale.ROOT).contains("version")) {
            times.addLast(now);
        }
        while (!times.isEmpty() && now - times.peekFirst() > 5000) {
            times.removeFirst();
        }
        return times.size() >= 3;
    }
}
