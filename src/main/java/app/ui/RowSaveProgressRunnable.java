/*
 * Applies one progress report of a single-row save to the activity's save line and progress
 * fraction, then asks for a screen refresh.
 */
package app.ui;

import com.lensbolt.app.MainActivity;
import kotlin.ranges.RangesKt;

/**
 * Progress of saving one row on its own (WriteTask): the save line and fraction of the session.
 */
public final class RowSaveProgressRunnable implements Runnable {
    public final int generation;
    public final MainActivity activity;
    public final String fileName;
    public final int percent;

    /**
     * The percent comes second in the arguments, unlike the field order.
     */
    public RowSaveProgressRunnable(int generation, int percent, MainActivity activity, String fileName) {
        this.generation = generation;
        this.activity = activity;
        this.fileName = fileName;
        this.percent = percent;
    }

    @Override
    public final void run() {
        int generation = this.generation;
        MainActivity activity = this.activity;
        String targetName = this.fileName;
        int value = this.percent;
        // A report whose generation differs from the current sessionId belongs to an older session
        // and is dropped, so it cannot overwrite the current line.
        if (generation == activity.sessionId) {
            activity.saveLine = "Saving " + targetName;
            // The value is clamped before scaling: 150 gives 1.0, -5 gives 0.0, 42 gives 0.42.
            activity.progressFraction = RangesKt.coerceIn(value, 0, 100) / 100.0F;
            activity.scheduleRefresh();
        }
    }
}
