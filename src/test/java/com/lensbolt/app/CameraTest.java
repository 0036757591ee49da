package com.lensbolt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sender.SenderScreen;

/** Scanning and camera controls through the camera stand-in: frames reach the analyser; tap to focus completes. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final Harness h = new Harness();

    /**
     * Count of frames decoded so far, read from the decoder's status JSON for the current store; a
     * new store starts its own count.
     */
    private long decoded() throws Exception {
        return new JSONObject(Native.INSTANCE.status(h.activity.getDecoder().store)).getLong("decoded");
    }

    @Test
    public void framesReachTheDecoderOnlyWhileTheSenderIsInView() throws Exception {
        h.start(true);
        h.run(1000);
        // With nothing in view, a second of frames decodes none.
        assertEquals(0, decoded());
        assertTrue(h.texts(), h.texts().contains("Point at the LensBolt screen"));
        File dir = Files.createTempDirectory("send").toFile();
        h.showSender(Harness.makeFile(dir, "big.bin", 2_000_000, 1), 15);
        h.run(1000);
        long seen = decoded();
        assertTrue("decoded " + seen, seen >= 10);
        // Out of view again: the camera shows nothing the decoder can read.
        SenderScreen.inView = null;
        // Lets frames already in flight finish before the count is taken, so the count after that
        // must stay flat.
        h.run(200);
        seen = decoded();
        h.run(1000);
        assertEquals(decoded(), seen);
    }

    @Test
    public void tapToFocusCompletesAndColoursTheRing() throws Exception {
        h.start(true);
        h.run(500);
        long t = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart, which makes a tap rather than a drag.
        h.activity.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        h.activity.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        // The ring shows white at the tap until the focus request completes, then in the focused colour.
        assertEquals(-1, h.activity.screen.focusRing.ringPaint.getColor());
        h.run(500);
        assertEquals(-7490817, h.activity.screen.focusRing.ringPaint.getColor());
    }
}
