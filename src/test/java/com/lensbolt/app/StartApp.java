package com.lensbolt.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Pickers;

/**
 * The start (README): MainActivity in Robolectric with the stand-ins. The camera sees a sender
 * showing the file or folder given as -Dsend; each new screen's visible texts are printed, and a
 * PNG of the window is written at the end. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {
    private final Harness h = new Harness();
    private String shown = "";

    @Test
    public void start() throws Exception {
        String send = System.getProperty("send", "");
        File source = new File(send.isEmpty() ? "README.md" : send).getAbsoluteFile();
        h.start(false);
        print("start");
        h.click("Allow camera");
        h.answerPermission(true);
        print("camera allowed");
        h.run(1000);
        print("nothing in view");
        // The sender is first shown at 15 fps only to learn its frame count; the rate is then a
        // quarter of that count, kept within 1 to 15, so 40 frames give 10 fps and 200 give 15.
        System.out.println("== the sender shows " + source);
        // A rate that keeps the transfer on screen for a few seconds, so its states show.
        h.showSender(source, Math.max(1, Math.min(15, h.showSender(source, 15).frameCount() / 4)));
        // A folder is sent as a batch, which ends with "Save all" instead of the checksum line.
        boolean batch = source.isDirectory();
        String done = batch ? "Save all" : "SHA-256 verified";
        // Waits at most 600,000 ms (ten minutes) of looper time in 100 ms steps.
        for (int t = 0; t < 600_000 && !h.texts().contains(done); t += 100) {
            h.run(100);
            print("receiving");
        }
        // On timeout nothing is saved, but the picture is still written.
        if (h.texts().contains(done)) {
            h.click(batch ? "Save all" : "Save");
            // A folder needs a tree picker answer; a single file needs a create-document answer.
            h.answer(batch ? Pickers.openTreeResult(h.pickerRequest()) : Pickers.createDocumentResult(h.pickerRequest()));
            h.runUntilShown(batch ? "Saved" : "Saved as", 60_000);
            print("saved into " + h.savedFolder);
        }
        writePng(new File("target/start.png"));
    }

    /**
     * Prints only when the visible texts differ from the last printed ones, so each new screen
     * appears once.
     */
    private void print(String when) {
        String texts = h.texts();
        if (!texts.equals(shown)) {
            shown = texts;
            System.out.println("== " + when + ": " + texts);
        }
    }

    private void writePng(File file) throws Exception {
        View root = h.activity.getWindow().getDecorView();
        // The window must be laid out by now: Bitmap.createBitmap throws for a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window picture: " + file.getAbsolutePath());
    }
}
