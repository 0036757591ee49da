package app.ui;

import kotlin.jvm.internal.Intrinsics;

// Keeps a shown warning hint until a different warning has been reported for at least
// 600 ms. The same fields also let it wrap a capture result with a fallback timestamp.
public final class HintSmoother implements capture.CameraCaptureResult {

    public Object current;
    public Object candidate;
    public long candidateMark;

    public HintSmoother(capture.CameraCaptureResult u, capture.TagBundle t2, long l) {
        current = u;
        candidate = t2;
        candidateMark = l;
    }

    @Override
    public capture.TagBundle getTagBundle() {
        return (capture.TagBundle) candidate;
    }

    @Override
    public int b() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) current;
        if (wrapped != null) {
            return wrapped.b();
        }
        return 1;
    }

    @Override
    public long getTimestamp() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) current;
        if (wrapped != null) {
            return wrapped.getTimestamp();
        }
        long time = candidateMark;
        if (time == -1L) {
            throw new IllegalStateException("No timestamp is available.");
        }
        return time;
    }

    /**
     * Returns the hint to show now. Here current holds the shown hint, candidate holds the
     * candidate warning and candidateMark holds when that candidate was first seen.
     */
    public Hint smooth(Hint h, long now) {
        Intrinsics.checkNotNullParameter(h, "h");
        // The hint already shown: drop any pending change.
        if (h.equals((Hint) current)) {
            candidate = null;
            return (Hint) current;
        }
        // Assumes a hint is already shown; current must be set before the first call.
        Hint shown = (Hint) current;
        // A neutral or point-warning hint gives way at once.
        if (shown.tone == Tone.NEUTRAL || shown.equals(Geometry.POINT_WARN)) {
            current = h;
            candidate = null;
            return h;
        }
        // A different warning must keep being reported before it replaces the shown one.
        if (h.tone == Tone.WARN && !h.equals(Geometry.POINT_WARN)) {
            if (!h.equals((Hint) candidate)) {
                candidate = h;
                candidateMark = now;
                return (Hint) current;
            }
            // For example, a candidate first seen at 1000 replaces the shown hint at 1600 or
            // later.
            long waited = now - candidateMark;
            if (waited >= 600) {
                current = h;
                candidate = null;
            }
            return (Hint) current;
        }
        // A non-warning hint, or the point warning, replaces a shown warning immediately.
        current = h;
        candidate = null;
        return h;
    }

    @Override
    public capture.AeState getAeState() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) current;
        if (wrapped != null) {
            return wrapped.getAeState();
        }
        return capture.AeState.UNKNOWN;
    }

    @Override
    public capture.AfState getAfState() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) current;
        if (wrapped != null) {
            return wrapped.getAfState();
        }
        return capture.AfState.UNKNOWN;
    }

    @Override
    public capture.AwbState getAwbState() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) current;
        if (wrapped != null) {
            return wrapped.getAwbState();
        }
        return capture.AwbState.UNKNOWN;
    }

    public HintSmoother() {}
}
