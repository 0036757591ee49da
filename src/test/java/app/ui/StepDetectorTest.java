/*
 * Feeds StepDetector overlap samples every 100 ms and reads its fields to check three things: when
 * update reports a step, how the samples after a step decide between locking, waiting and stepping
 * again, and how allowStep and inCooldown limit steps. firstStep reports the first sample on which
 * update returns true. judged plays the caller after a step: it sets MEASURE and lastStepTime
 * itself, then feeds nine more samples.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** When a phase step fires, how its effect is judged, and the limits on steps. */
public class StepDetectorTest {
    // Samples every 100 ms; the time of the first step, or -1.
    private static long firstStep(StepDetector d, long from, long to, double overlap, boolean ratesMatch) {
        for (long t = from; t <= to; t += 100) {
            // from and to are both inclusive, so a step on the sample taken at exactly to is still
            // found.
            if (d.update(true, overlap, ratesMatch, t, false)) {
                return t;
            }
        }
        return -1;
    }

    // As StatusPoller does once the camera reported the shift, then samples until the step is judged.
    private static StepDetector judged(StepDetector d, long at, double overlap, boolean ok) {
        d.mode = ScanMode.MEASURE;
        d.lastStepTime = at;
        // Nine samples, at + 100 through at + 900, all with the same overlap and the same ok flag.
        for (long t = at + 100; t <= at + 900; t += 100) {
            d.update(true, overlap, true, t, ok);
        }
        return d;
    }

    private static StepDetector measured(double overlap, boolean ok) {
        StepDetector d = new StepDetector();
        return judged(d, firstStep(d, 0, 1000, 0.5, true), overlap, ok);
    }

    @Test
    public void aStepFiresAfterOneUnbrokenSecondOfOverlapWhileTheRatesMatch() {
        StepDetector d = new StepDetector();
        // Samples at 0, 100, … 1000 all overlap by 0.5, and the step fires on the 1000 ms sample,
        // one second after the first.
        assertEquals(1000, firstStep(d, 0, 3000, 0.5, true));
        assertEquals(8.0, d.stepShiftMs, 0);
        assertEquals(-1, firstStep(new StepDetector(), 0, 3000, 0.5, false));
        assertEquals(-1, firstStep(new StepDetector(), 0, 3000, 0.1, true));
        StepDetector gap = new StepDetector();
        assertEquals(-1, firstStep(gap, 0, 600, 0.5, true));
        // Sampling stops at 600 and resumes at 1100. The step comes at 2100, a full second after
        // 1100, so the gap restarts the count.
        assertEquals(2100, firstStep(gap, 1100, 3000, 0.5, true));
        // Unanswered for 3 s, the step is given up.
        gap.update(false, 0, true, 5099, false);
        // The step fired at 2100; at 5099 it is not yet given up, at 5100 (3000 ms later) it is.
        assertFalse(gap.timedOut);
        gap.update(false, 0, true, 5100, false);
        assertTrue(gap.timedOut);
    }

    @Test
    public void aStepThatClearsTheOverlapLocksAndStepsAreLimited() {
        StepDetector d = measured(0.1, false);
        assertTrue(d.locked);
        assertEquals(ScanMode.WATCH, d.mode);
        // After the locking step at 1000 ms, a new step is refused until exactly 7000 ms.
        assertFalse(d.allowStep(6999));
        assertTrue(d.allowStep(7000));
        // Between 0.15 and 0.2 it takes three good reads.
        assertFalse(measured(0.18, false).locked);
        assertTrue(measured(0.18, true).locked);
        for (long t = 6000; t < 30_000; t += 6000) {
            d.stepTimes.addLast(t);
        }
        // Adds step times at 6000, 12000, 18000 and 24000. A step at 30000 is still refused,
        // although it comes 6000 ms after the last of them.
        assertFalse(d.allowStep(30_000));
        StepDetector unlocked = new StepDetector();
        for (long t = 0; t < 12; t++) {
            unlocked.stepTimes.addLast(t);
        }
        // On a detector that never locked, twelve recorded steps at 0 to 11 ms hold off the next
        // step until 60000 ms.
        assertFalse(unlocked.allowStep(59_999));
        assertTrue(unlocked.allowStep(60_000));
    }

    @Test
    public void eachLaterStepIsJudgedOnItsOwnSamples() {
        StepDetector d = measured(0.1, false);
        // A new burst once the overlap is back, then a second try from waiting.
        assertEquals(0.5, judged(d, firstStep(d, 2000, 10_000, 0.5, true), 0.5, false).lastAverage, 1e-9);
        assertEquals(ScanMode.WAIT, d.mode);
        assertEquals(0.1, judged(d, firstStep(d, 8000, 20_000, 0.5, true), 0.1, false).lastAverage, 1e-9);
    }

    @Test
    public void stepsThatLeaveTheOverlapStepAgainThenCoolDown() {
        StepDetector d = measured(0.5, false);
        long t = 1900;
        for (int attempt = 1; attempt < 8; attempt++) {
            assertEquals(ScanMode.WAIT, d.mode);
            // In WAIT, a single sample with overlap 0.5 fires the step at once, with no one-second
            // run first.
            assertTrue(d.update(true, 0.5, true, t += 100, false));
            d.mode = ScanMode.MEASURE;
            d.lastStepTime = t;
            while (t < d.lastStepTime + 900) {
                d.update(true, 0.5, true, t += 100, false);
            }
        }
        assertEquals(ScanMode.WATCH, d.mode);
        // After the seventh attempt, the mode returns to WATCH and the cooldown ends exactly 20000
        // ms after the last sample.
        assertTrue(d.inCooldown(t + 19_999));
        assertFalse(d.inCooldown(t + 20_000));
    }
}
