package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How a phase step's frames are read: when the stretch ends, when the step is done, the fallback run. */
public class SettlingTrackerTest {
    private static final double FRAME = 33.3;

    private static void steady(SettlingTracker s, int frames) {
        for (int i = 0; i < frames; i++) {
            assertEquals(StepAction.NONE, s.advance(FRAME));
        }
    }

    @Test
    public void theStretchedFrameEndsTheStretchAndFourSteadyFramesTheStep() {
        SettlingTracker s = new SettlingTracker(FRAME, true);
        steady(s, 2);
        // A frame 2 ms over the base ends the stretch, and those 2 ms become the drift.
        assertEquals(StepAction.REVERT, s.advance(FRAME + 2));
        steady(s, 3);
        // Done on the fourth steady frame after the revert.
        assertEquals(StepAction.DONE, s.advance(FRAME));
        assertEquals(2.0, s.drift, 1e-9);
        // No shift seen within 500 ms: the fallback run.
        s = new SettlingTracker(FRAME, true);
        // 15 frames make 499.5 ms; the 16th passes 500 ms without a shift, so the fallback run
        // begins.
        steady(s, 15);
        assertEquals(StepAction.REVERT, s.advance(FRAME));
        steady(s, 3);
        assertEquals(StepAction.SLOW, s.advance(FRAME));
        assertEquals(StepAction.REVERT, s.advance(FRAME + 7));
        steady(s, 3);
        assertEquals(StepAction.DONE, s.advance(FRAME));
        assertEquals(7.0, s.drift, 1e-9);
        assertTrue(s.fallbackUsed);
    }

    @Test
    public void aLongFrameIsAnOvershootAndNoRunOutlasts2500ms() {
        SettlingTracker s = new SettlingTracker(FRAME, false);
        assertEquals(StepAction.REVERT, s.advance(FRAME * 2));
        assertTrue(s.overshot);
        // Never four steady frames: the run ends on the frame that passes 2500 ms.
        for (int i = 0; i < 73; i++) {
            assertEquals(StepAction.NONE, s.advance(i % 2 == 0 ? 34.5 : 32.1));
        }
        // 2 * 33.3 + 37 * 34.5 + 36 * 32.1 = 2498.7 ms; this frame brings it to 2530.8, past 2500.
        assertEquals(StepAction.DONE, s.advance(32.1));
    }
}
