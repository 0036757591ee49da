/*
 * Drives ExposureController against a LifecycleCamera under Robolectric. step asks for a
 * compensation and reads back the per-frame stretch the bound camera received. answer fills the
 * controller's own running SettlingTracker with a drift and flags, and hands it back through
 * onResult. The tests cover how a step is spread over frames, how measured shifts change the step
 * count, and that a late result for a reset request is ignored.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Size;

import androidx.camera.lifecycle.LifecycleCamera;

import com.lensbolt.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import camera.BoundCameraImpl;
import camera.CameraStandIn;

/** What a phase step asks of the camera, and what its measured shift teaches the controller. */
@RunWith(RobolectricTestRunner.class)
public class ExposureControllerTest {
    private final MainActivity activity = new MainActivity();
    private final LifecycleCamera camera = new LifecycleCamera(activity, CameraStandIn.lenses.get(0), new Size(1920, 1080),
            new preview.PreviewView(RuntimeEnvironment.getApplication()), null);
    /**
     * The 4 is the step count the last test still finds after a reset and a stale result.
     */
    private final ExposureController c = new ExposureController(new CameraSession(activity, camera), true, 4, new SmallCallback(activity, 1, null));

    private double step(double ms, boolean exposureKnown) {
        c.requestCompensation(ms, exposureKnown, 0);
        return ((BoundCameraImpl) camera.o()).frameStretchMs;
    }

    private void answer(double drift, boolean overshot, boolean fallback) {
        // Writing into the tracker the controller holds means onResult receives its own running
        // request.
        SettlingTracker t = c.runningRequest;
        t.drift = drift;
        t.overshot = overshot;
        t.fallbackUsed = fallback;
        c.onResult(t);
    }

    @Test
    public void aStepIsSplitOverTheFramesItTakesWithinBounds() {
        // 8 ms over 4 steps gives 2 ms a frame; 100 ms would go past the cap of half a frame
        // period.
        assertEquals(2.0, step(8, true), 0);
        assertEquals(c.framePeriodMs / 2, step(100, true), 0);
        // Without exposure readings nothing is stretched; a fallback run is watched instead.
        assertEquals(0.0, step(8, false), 0);
        assertFalse(c.runningRequest.exact);
    }

    @Test
    public void theMeasuredShiftTeachesTheStepCountUnlessItOvershotOrFellBack() {
        step(8, true);
        // A shift of 6 ms for an 8 ms request brings the step count to 3, kept on the activity.
        answer(6, false, false);
        assertEquals(3, activity.phaseSteps);
        assertEquals(6.0, c.measuredShift, 0);
        step(8, true);
        // An overshot result leaves the step count at 3.
        answer(20, true, false);
        assertEquals(3, c.steps);
        // A fallback with a wide swing: no exact steps, then no steps at all.
        step(8, true);
        answer(25, false, true);
        assertFalse(c.settled);
        step(8, true);
        assertNull(c.runningRequest);
        assertEquals(0.0, c.measuredShift, 0);
    }

    @Test
    public void aLateResultForARequestThatWasResetTeachesNothing() {
        step(8, true);
        SettlingTracker stale = c.runningRequest;
        c.reset();
        stale.drift = 6;
        // Fed back after the reset, the old tracker leaves measuredShift null rather than 0, and
        // steps stays at 4.
        c.onResult(stale);
        assertNull(c.measuredShift);
        assertEquals(4, c.steps);
    }
}
