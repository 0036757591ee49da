package app.ui;

import java.util.List;

/**
 * Chooses another lens when the phone is held too close for the current one to focus: after 2 s
 * of aimed, too-close reading it picks the lens on the same side that focuses closest, if it
 * focuses closer than the current one. The choice is kept in chosen for the next bind.
 */
public final class LensSelector {
    public LensInfo chosen;
    /**
     * A value of -1 means no too-close period is being timed.
     */
    public long since = -1;

    public final LensInfo select(boolean tooClose, long now, LensInfo current, List cameraList) {
        if (!tooClose) {
            // Any frame that isn't too close restarts the 2 s wait.
            since = -1;
            return null;
        }
        if (since < 0) {
            since = now;
        }
        if (now - since < 2000) {
            return null;
        }
        // The timer resets after each choice, so another switch needs another 2 s too close.
        since = -1;
        LensInfo best = null;
        for (Object item : cameraList) {
            LensInfo lens = (LensInfo) item;
            // Diopters: a larger minimum focus distance value focuses closer.
            if (lens.back == current.back && lens.minFocusDistance > current.minFocusDistance
                    && (best == null || lens.minFocusDistance > best.minFocusDistance)) {
                best = lens;
            }
        }
        // If no lens focuses closer, chosen keeps its earlier value.
        if (best != null) {
            chosen = best;
        }
        return best;
    }
}
