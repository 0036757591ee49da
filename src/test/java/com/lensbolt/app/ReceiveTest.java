package com.lensbolt.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.Done;
import app.ui.Geometry;
import app.ui.TransferTable;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 7: a file and a batch received through the camera from the sender. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    private final Harness h = new Harness();

    @Test
    public void oneFileReachesDoneWithItsNameSizeAndSha() throws Exception {
        File sent = Harness.makeFile(Files.createTempDirectory("send").toFile(), "notes.bin", 30_000, 7);
        byte[] bytes = Files.readAllBytes(sent.toPath());
        h.start(true);
        h.showSender(sent, 30);
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified", 30_000));
        Done done = (Done) h.activity.screenState;
        assertEquals("notes.bin", done.name);
        assertEquals(30_000, done.size);
        assertEquals(sha256(bytes), done.sha);
        assertTrue(h.texts(), h.texts().contains("notes.bin | " + Geometry.formatBytes(30_000)));
        assertArrayEquals(bytes, Files.readAllBytes(h.activity.receivedFile.toPath()));
    }

    @Test
    public void aFolderOfThreeFilesGivesTheBatchAndAListOfThreeRows() throws Exception {
        File folder = new File(Files.createTempDirectory("send").toFile(), "photos");
        folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            Harness.makeFile(folder, "p" + i + ".jpg", 5_000 + i, i);
        }
        h.start(true);
        h.showSender(folder, 30);
        assertTrue(h.texts(), h.runUntilShown("Save all", 30_000));
        // The batch keys: its name, file count and received count; the bytes of the files received.
        assertTrue(h.texts(), h.texts().contains("photos | 3 files · " + Geometry.formatBytes(15_003)));
        assertEquals(3, h.activity.totalFiles);
        assertEquals(3, h.activity.receivedFiles);
        // The file list, pulled page by page into pendingList and shown from fileList: three received rows.
        TransferTable rows = h.activity.fileList;
        assertEquals(3, rows.count);
        assertEquals(3, rows.counts[2]);
        for (int i = 0; i < 3; i++) {
            byte[] sent = Files.readAllBytes(new File(folder, rows.names[i]).toPath());
            assertEquals(sent.length, rows.sizes[i]);
            assertEquals(sha256(sent), rows.meta.get(i));
            assertArrayEquals(sent, Files.readAllBytes(new File(h.activity.batchDir, rows.names[i]).toPath()));
        }
    }

    private static String sha256(byte[] bytes) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
    }
}
