/*
 * Pins Geometry's scanning rules to worked numbers: the order chooseHint follows for fresh and
 * not-fresh reads, when a read looks too close, the edge spread ratio, the speed warning text, and
 * byte and duration formatting. Three helpers build each ReadingResult positionally and fix every
 * argument a test does not vary. The default locale is set to US for the class and restored
 * afterwards, so the expected English strings and decimal points hold on any machine.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scanning rules in Geometry.kt: the reading hint, skew, speed and size words. */
public class GeometryTest {
    private static final double[] SQUARE = {100, 100, 100, 100};
    private static Locale saved;

    @BeforeClass
    public static void english() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restore() {
        Locale.setDefault(saved);
    }

    /** A fresh read of a colour one-frame code with square edges, nothing flagged. */
    private static ReadingResult read(double cell, double edge, long ok, long all) {
        return new ReadingResult(true, null, 1, false, cell, SQUARE, ok, all, false, 0, edge, false, false, false);
    }

    private static ReadingResult read(double[] edges, double mix, boolean steady, boolean phase, long ok) {
        return new ReadingResult(true, null, 1, false, 5, edges, ok, 100, false, mix, 1, steady, phase, false);
    }

    private static ReadingResult notFresh(String failure, boolean receiving, boolean tooClose) {
        return new ReadingResult(false, failure, 1, false, 5, SQUARE, 0, 0, receiving, 0, 1, false, false, tooClose);
    }

    @Test
    public void hintWithoutAFreshRead() {
        assertSame(Geometry.POINT_NEUTRAL, Geometry.chooseHint(notFresh(null, false, false)));
        // Without a fresh read, receiving alone turns the neutral pointing hint into a warning,
        // and a TooBlurry failure while receiving asks to hold steady.
        assertSame(Geometry.POINT_WARN, Geometry.chooseHint(notFresh(null, true, false)));
        assertSame(Geometry.POINT_NEUTRAL, Geometry.chooseHint(notFresh("frame cut short", false, false)));
        assertSame(Geometry.HOLD_STEADY, Geometry.chooseHint(notFresh("TooBlurry: 3.1", true, false)));
        assertSame(Geometry.TOO_CLOSE, Geometry.chooseHint(notFresh("NoHeader", false, true)));
    }

    @Test
    public void hintForAFreshReadInItsOrder() {
        // Skew over 1.3 wins even over a complete read; 90 % of the codewords is complete.
        assertSame(Geometry.SQUARE_UP, Geometry.chooseHint(read(new double[] {100, 131}, 0, false, false, 100)));
        // 90 of 100 codewords counts as complete, and 0 of 0 also gives STEADY_GOOD.
        assertSame(Geometry.STEADY_GOOD, Geometry.chooseHint(read(5, 9, 90, 100)));
        assertSame(Geometry.STEADY_GOOD, Geometry.chooseHint(read(1, 9, 0, 0)));
        // 89 of 100 is not complete, and edges of 7.1 px exceed 1.4 × 5 = 7 px, so the read looks
        // too close.
        assertSame(Geometry.TOO_CLOSE, Geometry.chooseHint(read(5, 7.1, 89, 100)));
        assertSame(Geometry.TOO_CLOSE, Geometry.chooseHint(
                new ReadingResult(true, null, 1, false, 5, SQUARE, 0, 100, false, 0, 1, false, false, true)));
        // Cells under 1.1 times the smallest readable size: 2.45 px, or 1.45 px for a black-and-white
        // code of more than one frame.
        assertSame(Geometry.MOVE_CLOSER, Geometry.chooseHint(read(2.69, 1, 50, 100)));
        // 2.69 on the line before is under 1.1 × 2.45 = 2.695 px and 2.7 is not. A two-frame
        // black-and-white code needs only 1.1 × 1.45 = 1.595 px, so 2.0 passes.
        assertSame(Geometry.HOLD_STEADY, Geometry.chooseHint(read(2.7, 1, 50, 100)));
        ReadingResult bw = new ReadingResult(true, null, 2, true, 2.0, SQUARE, 50, 100, false, 0, 1, false, false, false);
        assertSame(Geometry.HOLD_STEADY, Geometry.chooseHint(bw));
        // For an incomplete read, a skew of 1.16 asks to square up while 1.15 does not.
        assertSame(Geometry.SQUARE_UP, Geometry.chooseHint(read(new double[] {100, 116}, 0, false, false, 50)));
        assertSame(Geometry.HOLD_STEADY, Geometry.chooseHint(read(new double[] {100, 115}, 0, false, false, 50)));
        // Steady reads report overlap at a mix of 0.15 and plain reading at 0.1. The phase flag
        // with a mix of 0.2 reports timing, and no codewords gives a warning.
        assertSame(Geometry.READING_OVERLAP, Geometry.chooseHint(read(SQUARE, 0.15, true, false, 50)));
        assertSame(Geometry.READING_TIMING, Geometry.chooseHint(read(SQUARE, 0.2, false, true, 50)));
        assertSame(Geometry.READING, Geometry.chooseHint(read(SQUARE, 0.1, true, false, 50)));
        assertSame(Geometry.READING_WARN, Geometry.chooseHint(read(SQUARE, 0, false, false, 0)));
        // Edges wider than 2.5 px: still focusing.
        assertSame(Geometry.READING_FOCUSING,
                Geometry.chooseHint(new ReadingResult(true, null, 1, false, 5, SQUARE, 50, 100, false, 0, 2.6, true, false, false)));
        // Wide edges with no codewords warn while focusing; with 50 of 100 and no steady flag the
        // hint is hold steady while focusing.
        assertSame(Geometry.READING_FOCUSING_WARN, Geometry.chooseHint(read(5, 2.6, 0, 100)));
        assertSame(Geometry.HOLD_STEADY_FOCUSING, Geometry.chooseHint(read(5, 2.6, 50, 100)));
    }

    @Test
    public void tooCloseNeedsLargeCellsAndEdgesOverOnePointFourCells() {
        // Cells of 4.9 px qualify but 4.8 px do not, even with 9 px edges; 6.87 px edges exceed
        // 1.4 × 4.9 = 6.86, while 6.8 do not.
        assertTrue(Geometry.looksTooClose(read(4.9, 6.87, 0, 0)));
        assertFalse(Geometry.looksTooClose(read(4.8, 9, 0, 0)));
        assertFalse(Geometry.looksTooClose(read(4.9, 6.8, 0, 0)));
        assertTrue(Geometry.looksTooClose(new ReadingResult(true, null, 2, true, 2.9, SQUARE, 0, 0, false, 0, 4.1, false, false, false)));
        // No edges, or any zero edge, give 1; otherwise the ratio is largest over smallest, 120 /
        // 80 = 1.5.
        assertEquals(1.0, Geometry.edgeSpreadRatio(new double[0]), 0);
        assertEquals(1.0, Geometry.edgeSpreadRatio(new double[] {0, 50}), 0);
        assertEquals(1.5, Geometry.edgeSpreadRatio(new double[] {80, 120, 100}), 1e-9);
    }

    @Test
    public void speedWarningSuggestsASlowerSenderOnlyWhenOneIsSupported() {
        // The camera rate is shown rounded, 14.5 as 15. The 15 fps suggestion is left out when the
        // sender already shows 15.
        assertEquals("The sender shows 30 fps; this camera reads 15. Set the sender to 15 fps or keep going: "
                + "it will take about twice as long.", Geometry.describeSpeed(30, 14.5));
        assertEquals("The sender shows 60 fps; this camera reads 24. Set the sender to 15 fps or keep going: "
                + "it will take about 3 times as long.", Geometry.describeSpeed(60, 24));
        assertEquals("The sender shows 15 fps; this camera reads 10. Keep going: it will take about 1.5 times as long.",
                Geometry.describeSpeed(15, 10));
    }

    @Test
    public void bytesInPowersOf1024AndDurations() {
        // Units step by 1024; KB is rounded to a whole number, so 1536 bytes is 2 KB, while MB
        // keeps one decimal and GB two.
        assertEquals("1023 B", Geometry.formatBytes(1023));
        assertEquals("2 KB", Geometry.formatBytes(1536));
        assertEquals("1.5 MB", Geometry.formatBytes(1_572_864));
        assertEquals("1.00 GB", Geometry.formatBytes(1_073_741_824L));
        // Under a minute is seconds to one decimal; longer durations round to whole seconds as
        // m:ss or h:mm:ss, with 89.6 s giving 1:30.
        assertEquals("59.9 s", Geometry.formatDuration(59.94));
        assertEquals("1:30", Geometry.formatDuration(89.6));
        assertEquals("1:02:05", Geometry.formatDuration(3725));
    }
}
