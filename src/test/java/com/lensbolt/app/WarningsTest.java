/*
 * Checks the warnings shown during a transfer, the donate box, and the source-code link, which
 * opens the browser. The warnings cover a sender faster than the camera, a sender of another
 * version, and a decoder store that cannot be written. Each test starts with the camera granted
 * and puts a sender of a generated file in view.
 */
package com.lensbolt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sender.SenderScreen;

/** Warnings, the donate box and the source-code link. */
@RunWith(RobolectricTestRunner.class)
public class WarningsTest {
    private final Harness h = new Harness();

    private static final String FPS = "The sender shows 60 fps; this camera reads 30. Set the sender to 30 fps or keep going";
    private static final String VERSION = "The sender is a different LensBolt version.";

    @Test
    public void aFasterSenderWarnsAndAnotherVersionTakesOver() throws Exception {
        h.start(true);
        SenderScreen sender = h.showSender(Harness.makeFile(Files.createTempDirectory("send").toFile(), "a.bin", 3_000_000, 1), 60);
        // The camera reads at most 30 fps.
        assertTrue(h.texts(), h.runUntil(() -> h.texts().contains(FPS), 5000));
        sender.version = 2;
        // The version warning replaces the fps warning instead of showing beside it.
        assertTrue(h.texts(), h.runUntil(() -> h.texts().contains(VERSION), 2000));
        assertFalse(h.texts().contains(FPS));
        sender.version = 1;
        assertTrue(h.texts(), h.runUntil(() -> !h.texts().contains(VERSION), 2000));
    }

    @Test
    public void aFileTheDecoderCannotWriteFailsTheTransferAndNewTransferStartsAgain() throws Exception {
        // start() runs first so the decoder's rx store exists under the cache folder. The walk is
        // deleted in reverse order, entries before the folders holding them, because File.delete
        // does not remove a folder that still has entries.
        h.start(true);
        // The host clears the app's cache (as Android does when storage runs low) under the decoder's store.
        Files.walk(new File(h.activity.getCacheDir(), "rx").toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        h.showSender(Harness.makeFile(Files.createTempDirectory("send").toFile(), "a.bin", 20_000, 1), 15);
        assertTrue(h.texts(), h.runUntilShown("Transfer failed", 2000));
        // The message ends with the write error's own text, so only its start is matched.
        assertTrue(h.texts(), h.texts().contains("Could not write a.bin: "));
        h.click("New transfer");
        // New transfer reads the same sender again, and this time the file completes, so the store
        // works again.
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified", 10_000));
    }

    @Test
    public void theDonateButtonsAndTheSourceLinkOpenTheBrowser() throws Exception {
        h.start(true);
        h.showSender(Harness.makeFile(Files.createTempDirectory("send").toFile(), "a.bin", 5000, 1), 15);
        // The donate box is expected once a transfer has been verified.
        assertTrue(h.runUntilShown("SHA-256 verified", 10_000));
        h.click("Buy me a coffee");
        assertEquals("https://send.example/coffee", shadowOf(h.activity).getNextStartedActivity().getDataString());
        h.click("GitHub Sponsors");
        assertEquals("https://send.example/sponsors", shadowOf(h.activity).getNextStartedActivity().getDataString());
        h.click("Don't ask again");
        assertFalse(h.texts().contains("Buy me a coffee"));
        // Don't ask again hides the box and stores donateNever as true.
        assertTrue(h.activity.getPrefs().getBoolean("donateNever", false));
        // After a new transfer, the details panel holds the source-code link.
        h.click("New transfer");
        h.click("Details");
        h.click("Source code on GitHub");
        assertEquals("https://send.example/source", shadowOf(h.activity).getNextStartedActivity().getDataString());
    }
}
