package com.lensbolt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.camera.lifecycle.LifecycleCamera;

import app.ui.AimTarget;
import app.ui.Locked;
import app.ui.ReceivingStatus;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import camera.CameraStandIn;
import sender.SenderScreen;

/** Scanning (aim, locked on, receiving), the details panel, the camera error. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String AIM = "Point at the LensBolt screen | On the computer, open send.example";
    private final Harness h = new Harness();

    private SenderScreen sender() throws Exception {
        // 60 KB at 5 fps: 30 frames, six seconds (30 status ticks) of receiving.
        return h.showSender(Harness.makeFile(Files.createTempDirectory("send").toFile(), "photo.bin", 60_000, 1), 5);
    }

    @Test
    public void aimThenLockedOnThenReceivingWithBarBytesSpeedAndTimeLeft() throws Exception {
        h.start(true);
        assertTrue(h.texts(), h.texts().contains(AIM));
        SenderScreen sender = sender();
        // Frames seen but none decoded (the decoder stand-in skips colour frames): locked on, no name yet.
        sender.colour = true;
        assertTrue(h.texts(), h.runUntilShown("Locked on", 1000));
        assertTrue(h.texts(), h.texts().contains("Locked on | Reading the file name…"));
        sender.colour = false;
        assertTrue(h.texts(), h.runUntil(() -> h.activity.screenState instanceof ReceivingStatus, 1000));
        // The progress at the start of receiving, kept to show that the bar moves during the next
        // second.
        int first = h.activity.screen.progress.getProgress();
        h.run(1000);
        String texts = h.texts();
        // 60,000 bytes is about 58.6 KiB, shown as 59 KB. The pattern leaves the received bytes,
        // percent, rate and time free, requiring only a rate below 1 Mbit/s and a single-digit
        // number of seconds left.
        assertTrue(texts, texts.matches(".*photo\\.bin \\| \\d+ KB of 59 KB · \\d+% \\| 0\\.\\d\\d Mbit/s · \\d s left \\|.*"));
        assertEquals(View.VISIBLE, h.activity.screen.progress.getVisibility());
        assertTrue(h.activity.screen.progress.getProgress() > first);
    }

    @Test
    public void detailsPanelRowsAndItsStateKeptAcrossARestart() throws Exception {
        h.start(true);
        h.click("Details");
        String fewer = h.texts();
        assertTrue(fewer, fewer.matches(".*All details \\| Camera \\| .* \\| Decoded \\| .* \\| Codewords \\| .* \\| Cell size \\| [^|]* px \\| Source.*"));
        h.click("All details");
        assertTrue(h.texts(), h.texts().matches(".*Fewer details \\| Camera \\| .*\\| Cell size \\| .* \\| Edge \\| .* \\| Format \\| .*"
                + " \\| Sender \\| .* \\| Exposure \\| .* \\| Focus \\| .* \\| Sharpness \\| .*"));
        // recreate() makes a new activity instance, so the harness's reference is replaced before
        // texts() or drain() read it. The panel must come back showing all details.
        h.controller.recreate();
        h.activity = h.controller.get();
        h.run(300);
        assertTrue(h.texts(), h.texts().contains("All details | Camera | "));
        h.click("Details");
        assertFalse(h.texts(), h.texts().contains("Camera | "));
        // The default of true makes this check fail unless hiding the panel stored false.
        assertFalse(h.activity.getPrefs().getBoolean("details", true));
    }

    @Test
    public void aCameraThatFailsToOpenShowsTheErrorAndTryAgainBindsAgain() throws Exception {
        h.start(false);
        CameraStandIn.openError = 1;
        h.click("Allow camera");
        h.answerPermission(true);
        assertTrue(h.texts(), h.texts().contains("Camera unavailable | The camera could not be opened."));
        LifecycleCamera failed = h.activity.boundCamera;
        h.click("Try again");
        assertTrue(h.texts(), h.texts().contains("Camera unavailable"));
        // Try again binds a new camera even while opening still fails.
        assertNotSame(failed, h.activity.boundCamera);
        CameraStandIn.openError = 0;
        h.click("Try again");
        assertTrue(h.texts(), h.texts().contains(AIM));
        assertTrue(h.activity.boundCamera.open);
        assertFalse(h.activity.cameraFailed);
    }

    @Test
    public void losingTheSenderLeavesLockedOnForAimAfterTwoSecondsAndWarnsWhileReceiving() throws Exception {
        h.start(true);
        sender().colour = true;
        assertTrue(h.runUntil(() -> h.activity.screenState instanceof Locked, 1000));
        SenderScreen.inView = null;
        // 1500 ms without the sender is not enough to leave locked on. The fall back to aim must
        // come within the next 1000 ms, which brackets the two-second limit.
        h.run(1500);
        assertTrue(h.activity.screenState instanceof Locked);
        assertTrue(h.runUntil(() -> h.activity.screenState instanceof AimTarget, 1000));
        assertTrue(h.texts(), h.texts().contains(AIM));

        sender();
        assertTrue(h.runUntil(() -> h.activity.screenState instanceof ReceivingStatus, 1000));
        SenderScreen.inView = null;
        // Not read for 1.2 s: the receiving screen asks to point at the sender again.
        assertTrue(h.texts(), h.runUntilShown("Point at the LensBolt screen", 2000));
        // The aim hint shows on the receiving screen, and the state stays ReceivingStatus instead
        // of falling back to aim.
        assertTrue(h.activity.screenState instanceof ReceivingStatus);
    }
}
