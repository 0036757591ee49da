package com.lensbolt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import camera.CameraStandIn;

/** Camera controls (tap to focus is in CameraTest) and the lab log. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final Harness h = new Harness();

    @Test
    public void theModeMenuSetsTheModeAndBindsTheCameraAgain() throws Exception {
        h.start(true);
        // The mode button's text names the current mode, and clicking it opens the popup menu.
        h.click("Camera mode: Auto");
        h.clickMenu("Maximum resolution");
        assertTrue(h.texts(), h.texts().contains("Changing camera…"));
        // The size changes at once, while the notice stays until the camera is bound again.
        assertEquals("4000x3000", h.activity.cameraSize);
        h.run(600);
        assertFalse(h.texts().contains("Changing camera…"));
        assertNotNull(h.find("Camera mode: Maximum resolution"));
    }

    @Test
    public void tooCloseForTheLensSwitchesToTheLensThatFocusesCloser() throws Exception {
        h.start(true);
        // 8 cm away: the first lens focuses down to 10 cm, the second to 5 cm.
        CameraStandIn.subjectDiopters = 12f;
        h.showSender(Harness.makeFile(Files.createTempDirectory("send").toFile(), "a.bin", 20_000, 1), 15);
        assertTrue(h.texts(), h.runUntilShown("Too close to focus: move back a little", 3000));
        assertTrue(h.texts(), h.runUntilShown("Changing camera…", 3000));
        // 12 diopters is 1/12 m, about 8 cm: nearer than the first lens's 10 diopters, within the
        // second's 20.
        assertEquals("2", h.activity.activeLens.id);
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified", 10_000));
    }

    @Test
    public void aPhaseStepStretchesTheFramesUntilTheCameraReportsTheShift() throws Exception {
        h.start(true);
        // The camera stand-in never shows two sender frames in one picture, so the step is asked for here.
        h.activity.phaseTracker.requestCompensation(8, true, SystemClock.elapsedRealtime());
        h.run(400);
        // One frame 2 ms longer, then steady ones: the step took one frame, which the controller keeps.
        assertNull(h.activity.phaseTracker.runningRequest);
        assertEquals(1, h.activity.phaseSteps);
    }

    @Test
    public void labOnWritesAJsonLineAndADumpRequestIsServedOnce() throws Exception {
        h.start(true);
        File dir = h.activity.getExternalFilesDir(null);
        // While lab.on exists the lab log is written; dump.request asks for two dumps.
        new File(dir, "lab.on").createNewFile();
        File request = new File(dir, "dump.request");
        Files.write(request.toPath(), "2".getBytes());
        h.showSender(Harness.makeFile(Files.createTempDirectory("send").toFile(), "a.bin", 100_000, 1), 15);
        h.run(2000);
        // 2000 ms of 200 ms ticks is 10 ticks, and every fifth one writes a line, so there are two
        // lines.
        File[] logs = h.activity.getExternalFilesDir("logs").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("session_\\d+\\.jsonl"));
        String[] lines = new String(Files.readAllBytes(logs[0].toPath())).split("\n");
        // Once a second: on every fifth 200 ms tick.
        assertEquals(2, lines.length);
        assertTrue(new JSONObject(lines[0]).getJSONObject("status").getLong("decoded") >= 0);
        // The request file is deleted once served, so the dumps are written only once.
        assertFalse(request.exists());
        assertEquals(2, h.activity.getExternalFilesDir("dumps").list().length);
    }
}
