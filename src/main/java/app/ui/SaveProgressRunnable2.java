package app.ui;

import com.lensbolt.app.MainActivity;
import kotlin.ranges.RangesKt;

/**
 * Posts save progress to the activity for one session.
 */
public final class SaveProgressRunnable2 implements Runnable {
    public final int requestId;
    public final MainActivity activity;
    public final String fileName;
    public final int percent;

    public SaveProgressRunnable2(int requestId, int percent, MainActivity activity, String fileName) {
        this.requestId = requestId;
        this.activity = activity;
        this.fileName = fileName;
        this.percent = percent;
    }

    @Override
    public final void run() {
        int currentId = this.requestId;
        MainActivity progress = this.activity;
        String targetName = this.fileName;
        int value = this.percent;
        // Updates from an older session are ignored once sessionId has moved on.
        if (currentId == progress.sessionId) {
            progress.saveLine = "Saving " + targetName;
            // The percent is clamped to 0..100 first, so 150 becomes a fraction of 1.0.
            progress.progressFraction = RangesKt.coerceIn(value, 0, 100) / 100.0F;
            progress.scheduleRefresh();
        }
    }
}
