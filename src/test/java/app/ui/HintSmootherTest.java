package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A shown warning stays until another has lasted 600 ms; other hints show at once. */
public class HintSmootherTest {
    private static HintSmoother showing(Hint hint) {
        HintSmoother s = new HintSmoother();
        // Sets the shown hint directly so each case starts with it on screen.
        s.current = hint;
        return s;
    }

    @Test
    public void aShownWarningStaysUntilAnotherHasLasted600ms() {
        HintSmoother s = showing(Geometry.HOLD_STEADY);
        assertEquals(Geometry.HOLD_STEADY, s.smooth(Geometry.MOVE_CLOSER, 1000));
        // Another candidate starts the wait again.
        assertEquals(Geometry.HOLD_STEADY, s.smooth(Geometry.SQUARE_UP, 1300));
        assertEquals(Geometry.HOLD_STEADY, s.smooth(Geometry.SQUARE_UP, 1899));
        assertEquals(Geometry.SQUARE_UP, s.smooth(Geometry.SQUARE_UP, 1900));
        // The shown warning reported again drops the candidate.
        s.smooth(Geometry.TOO_CLOSE, 2000);
        s.smooth(Geometry.SQUARE_UP, 2100);
        // TOO_CLOSE's wait starts again at 2700, so 700 ms after it first appeared it is still
        // held back.
        assertEquals(Geometry.SQUARE_UP, s.smooth(Geometry.TOO_CLOSE, 2700));
    }

    @Test
    public void goodNewsThePointHintAndAnyHintAfterThemShowAtOnce() {
        assertEquals(Geometry.READING, showing(Geometry.HOLD_STEADY).smooth(Geometry.READING, 0));
        assertEquals(Geometry.POINT_WARN, showing(Geometry.HOLD_STEADY).smooth(Geometry.POINT_WARN, 0));
        assertEquals(Geometry.TOO_CLOSE, showing(Geometry.POINT_WARN).smooth(Geometry.TOO_CLOSE, 0));
    }
}
