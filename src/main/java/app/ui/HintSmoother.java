package app.ui;

import kotlin.jvm.internal.Intrinsics;

// Keeps a shown warning hint until a different warning has been reported for at least
// 600 ms. The same fields also let it wrap a capture result with a fallback timestamp.
public final class HintSmoother implements capture.CameraCaptureResult {

    public Object upstream;
    public Object pending;
    public long fallbackTime;

    public HintSmoother(capture.CameraCaptureResult u, capture.TagBundle t2, long l) {
        upstream = u;
        pending = t2;
        fallbackTime = l;
    }

    @Override
    public capture.TagBundle getTagBundle() {
        return (capture.TagBundle) pending;
    }

    @Override
    public int b() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) upstream;
        if (wrapped != null) {
            return wrapped.b();
        }
        return 1;
    }

    @Override
    public long getTimestamp() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) upstream;
        if (wrapped != null) {
            return wrapped.getTimestamp();
        }
        long time = fallbackTime;
        if (time == -1L) {
            throw new IllegalStateException("No timestamp is available.");
        }
        return time;
    }

    /**
     * Returns the hint to show now. Here upstream holds the shown hint, pending holds the
     * candidate warning and fallbackTime holds when that candidate was first seen.
     */
    public Hint smooth(Hint h, long now) {
        Intrinsics.checkNotNullParameter(h, "h");
        // The hint already shown: drop any pending change.
        if (h.equals((Hint) upstream)) {
            pending = null;
            return (Hint) upstream;
        }
        // Assumes a hint is already shown; upstream must be set before the first call.
        Hint shown = (Hint) upstream;
        // A neutral or point-warning hint gives way at once.
        if (shown.tone == Tone.NEUTRAL || shown.equals(Geometry.POINT_WARN)) {
            upstream = h;
            pending = null;
            return h;
        }
        // A different warning must keep being reported before it replaces the shown one.
        if (h.tone == Tone.WARN && !h.equals(Geometry.POINT_WARN)) {
            if (!h.equals((Hint) pending)) {
                pending = h;
                fallbackTime = now;
                return (Hint) upstream;
            }
            // For example, a candidate first seen at 1000 replaces the shown hint at 1600 or
            // later.
            long waited = now - fallbackTime;
            if (waited >= 600) {
                upstream = h;
                pending = null;
            }
            return (Hint) upstream;
        }
        // A non-warning hint, or the point warning, replaces a shown warning immediately.
        upstream = h;
        pending = null;
        return h;
    }

    @Override
    public capture.AeState getAeState() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) upstream;
        if (wrapped != null) {
            return wrapped.getAeState();
        }
        return capture.AeState.UNKNOWN;
    }

    @Override
    public capture.AfState getAfState() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) upstream;
        if (wrapped != null) {
            return wrapped.getAfState();
        }
        return capture.AfState.UNKNOWN;
    }

    @Override
    public capture.AwbState getAwbState() {
        capture.CameraCaptureResult wrapped = (capture.CameraCaptureResult) upstream;
        if (wrapped != null) {
            return wrapped.getAwbState();
        }
        return capture.AwbState.UNKNOWN;
    }

    public HintSmoother() {}
}
