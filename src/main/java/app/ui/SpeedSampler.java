package app.ui;

import java.util.Iterator;
import kotlin.Pair;
import kotlin.collections.ArrayDeque;

public final class SpeedSampler {
    public double cameraFps;
    public final ArrayDeque samples = new ArrayDeque();
    public long senderFasterSince = -1L;

    // Keeps the samples of the last 3 seconds, snaps their peak to a supported rate within 10%,
    // and suggests a rate once the sender's fps has stayed above 1.2 times that peak for 3 seconds.
    public final Integer sample(double senderFps, double measuredFps, long capturedAtMillis) {
        ArrayDeque history = this.samples;
        // Non-positive rates are not recorded, but old samples are still trimmed below.
        if (measuredFps > 0.0) {
            history.addLast(new Pair(capturedAtMillis, measuredFps));
        }

        // Drops samples 3000 ms old or older, e.g. at 10000 ms a sample from 7000 ms goes.
        while (!history.isEmpty()
                && ((Number) ((Pair) history.first()).getFirst()).longValue() <= capturedAtMillis - 3000L) {
            history.removeFirst();
        }

        Iterator iterator = history.iterator();
        Double rolling = null;
        if (iterator.hasNext()) {
            double peak = ((Number) ((Pair) iterator.next()).getSecond()).doubleValue();

            while (iterator.hasNext()) {
                peak = Math.max(peak, ((Number) ((Pair) iterator.next()).getSecond()).doubleValue());
            }

            rolling = peak;
        }

        double stableRate = rolling != null ? rolling : 0.0;
        if (stableRate > 0.0) {
            int[] supportedFps = Geometry.SUPPORTED_FPS;
            Integer match = null;
            // Only the first three supported rates are checked, in array order; the first within
            // 10% wins. For a rate of 30, a peak from 27 to 33 snaps to 30.
            for (int index = 0; index < 3; index++) {
                int fps = supportedFps[index];
                double rate = fps;
                if (Math.abs(stableRate - rate) <= rate * 0.1) {
                    match = fps;
                    break;
                }
            }

            if (match != null) {
                stableRate = match.intValue();
            }
        } else {
            stableRate = 0.0;
        }

        this.cameraFps = stableRate;
        // Sender fps above 1.2 times the rate starts or continues the timer; otherwise it resets
        // to -1.
        if (senderFps > 0.0 && stableRate > 0.0 && senderFps > 1.2 * stableRate) {
            if (this.senderFasterSince < 0L) {
                this.senderFasterSince = capturedAtMillis;
            }

            // A suggestion comes only after 3000 ms of a faster sender, e.g. start at 1000 ms,
            // first suggestion at 4000 ms.
            return capturedAtMillis - this.senderFasterSince >= 3000L ? Geometry.suggestRate(stableRate) : null;
        } else {
            this.senderFasterSince = -1L;
            return null;
        }
    }
}
