package app.dialogs;

/**
 * The screen refresh throttle: whether a refresh is being held back, and when the last one ran
 * (elapsedRealtime).
 */
public final class RefreshThrottle {
    public boolean throttled;
    /**
     * Both fields start at Java's defaults, false and 0, before any refresh.
     */
    public long lastRefreshAt;
}
