package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The frame-rate warning's rules: the camera's rate, and when a faster sender is warned of. */
public class SpeedSamplerTest {
    @Test
    public void theCameraRateIsTheLast3sPeakSnappedToASupportedRate() {
        SpeedSampler s = new SpeedSampler();
        // 28 is within 10 % of 30, so it snaps to 30.
        s.sample(30, 28.0, 0);
        assertEquals(30.0, s.cameraFps, 0);
        s.sample(30, 25.0, 1000);
        // A zero reading does not lower the 3 s peak.
        s.sample(30, 0.0, 2000);
        assertEquals(30.0, s.cameraFps, 0);
        // The 28 is 3 s old: 25 is the peak, and no supported rate is within 10 % of it.
        s.sample(30, 25.0, 3000);
        assertEquals(25.0, s.cameraFps, 0);
    }

    @Test
    public void aSenderOver1point2TimesTheCameraIsWarnedOfAfter3s() {
        SpeedSampler s = new SpeedSampler();
        for (long t = 0; t < 3000; t += 200) {
            assertNull(s.sample(60, 30.0, t));
        }
        assertEquals(Integer.valueOf(30), s.sample(60, 30.0, 3000));
        // Within 1.2 times the camera's rate the wait starts again.
        assertNull(s.sample(36, 30.0, 3200));
        assertNull(s.sample(60, 30.0, 3400));
        assertNull(s.sample(60, 30.0, 6399));
        assertEquals(Integer.valueOf(30), s.sample(60, 30.0, 6400));
    }
}
