/*
 * Turns a per-file save percentage into the activity's save line and overall progress fraction,
 * then asks for a redraw. The generation and slot captured at start gate every write, so a late
 * callback from an abandoned batch, or for a slot no longer pending, changes nothing.
 */
package app.ui;

import com.lensbolt.app.MainActivity;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

// If the generation is current and the slot is still active, builds the
// "Saving x of y · name" label and the saving progress fraction, then schedules a
// UI refresh.
public final class BatchSaveProgressRunnable implements Runnable {
    public BatchSaveProgressRunnable(int generation, MainActivity activity, int slot, String name, int percent) {
        this.generation = generation;
        this.activity = activity;
        this.slot = slot;
        this.name = name;
        this.percent = percent;
    }

    public final int generation;
    public final MainActivity activity;
    public final int slot;
    public final String name;
    public final int percent;

    @Override
    public final void run() {
        int generation = this.generation;
        MainActivity activity = this.activity;
        int slot = this.slot;
        String name = this.name;
        int percent = this.percent;
        if (generation != activity.sessionId || !activity.saveResults.pendingIds.contains(slot)) {
            return;
        }
        Object[] args = new Object[3];
        int doneCount = activity.batchDoneCount;
        int totalCount = activity.batchQueuedCount;
        Intrinsics.checkNotNullParameter(name, "name");
        // The count shown is one past the files already done, since this file is still in
        // progress. The %,d format adds grouping separators, so 1234 shows as 1,234.
        args[0] = Integer.valueOf(doneCount + 1);
        args[1] = Integer.valueOf(totalCount);
        args[2] = name;
        activity.saveLine = String.format("Saving %,d of %,d \u00b7 %s", Arrays.copyOf(args, args.length));
        int done = activity.batchDoneCount;
        int total = activity.batchQueuedCount;
        float f = 0.0f;
        if (total > 0) {
            // Finished files plus this file's share, over the total. Example: done 2, total 5,
            // percent 50 gives (0.5 + 2) / 5 = 0.5. A total of zero leaves the fraction at 0, and
            // the result is held within 0 to 1.
            float clamp = ((RangesKt.coerceIn(percent, 0, 100) / 100.0f) + done) / total;
            if (!(clamp < 0.0f)) {
                f = clamp > 1.0f ? 1.0f : clamp;
            }
        }
        activity.progressFraction = f;
        activity.scheduleRefresh();
    }
}
