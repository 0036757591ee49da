/*
 * Checks the camera permission prompt when the app starts without the grant. Answering yes binds a
 * camera and reaches the aim screen. Answering no offers a button that opens the app's system
 * settings page.
 */
package com.lensbolt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start and camera permission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private final Harness h = new Harness();

    @Test
    public void grantingStartsTheCameraAndTheAimState() throws Exception {
        h.start(false);
        assertTrue(h.texts(), h.texts().contains("Allow camera access"));
        h.click("Allow camera");
        h.answerPermission(true);
        // Binding runs on the activity's worker threads, so the test waits up to 2000 ms of looper
        // time.
        assertTrue(h.runUntilShown("Point at the LensBolt screen", 2000));
        assertTrue(h.activity.boundCamera != null);
    }

    @Test
    public void denialShowsOpenSettings() throws Exception {
        h.start(false);
        h.click("Allow camera");
        h.answerPermission(false);
        assertTrue(h.texts(), h.texts().contains("Camera access is off"));
        // The settings button starts the app-details settings screen.
        h.click("Open settings");
        Intent started = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    }
}
