/*
 * Runs the whole app under Robolectric through Harness, with SenderScreen showing the folder
 * "trip" of three files to the camera. It checks the batch from arrival, through the files screen
 * and its chips, to each way of saving. The files that send writes are the reference: SHA-256
 * checks, assertSaved and the received bytes are all compared against them. history() reads
 * history.json straight from the app's files directory. Saving goes through Pickers, which builds
 * the document-picker answers and can revoke a grant so that a target can no longer be written.
 * Every test calls send or receive first, because that starts the activity that h.activity and
 * every click rely on.
 */
package com.lensbolt.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ui.TransferTable;

import host.FolderDocumentsProvider;
import host.Pickers;
import sender.SenderScreen;

/** Receive a batch (files screen, chips, rows, row menu) and save it (row, Save all, as they arrive). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BatchTest {
    /**
     * Kept in the order of send's sizes: a.bin 6000, b.txt 4000, c.dat 9000, 19000 bytes in all,
     * which the screens show as 19 KB.
     */
    private static final String[] NAMES = {"a.bin", "b.txt", "c.dat"};
    private final Harness h = new Harness();
    private File sent;

    /** Starts the app with the camera on a sender showing the folder "trip" of three files (6000, 4000, 9000 bytes). */
    private void send(int fps) throws Exception {
        sent = new File(Files.createTempDirectory("send").toFile(), "trip");
        sent.mkdirs();
        for (int i = 0; i < 3; i++) {
            // The fourth argument differs per file. The failed-file test calls makeFile again for
            // b.txt with another value to change its bytes.
            Harness.makeFile(sent, NAMES[i], new int[] {6000, 4000, 9000}[i], i);
        }
        h.start(true);
        h.showSender(sent, fps);
    }

    private void receive() throws Exception {
        send(10);
        // A 10 fps sender. The screen text is passed as the failure message, so a timeout shows
        // what was on screen instead.
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified, each file", 20_000));
    }

    private byte[] bytes(File dir, String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    private static String sha256(byte[] data) throws Exception {
        // %064x pads to 64 hex digits, so a hash that starts with zero bytes still matches the
        // text the app shows.
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data)));
    }

    private JSONArray history() throws Exception {
        return new JSONArray(new String(bytes(h.activity.getFilesDir(), "history.json")));
    }

    /** Each file of the batch, saved under dir, equals the sent one. */
    private void assertSaved(File dir, String... names) throws Exception {
        // Counting the folder's entries makes an extra or leftover file fail, not only a wrong or
        // missing one.
        assertEquals(names.length, dir.list().length);
        for (String name : names) {
            assertArrayEquals(name, bytes(sent, name), bytes(dir, name));
        }
    }

    @Test
    public void aBatchOfThreeIsListedWhileItArrivesThenFilteredByItsChips() throws Exception {
        send(10);
        assertTrue(h.texts(), h.runUntilShown("Files", 5000));
        assertTrue(h.texts(), h.texts().contains(" of 3 files · "));
        h.click("Files");
        StringBuilder seen = new StringBuilder();
        // "Waiting" and "Receiving N%" need not be on screen together. Each poll appends the
        // current text to seen, so the condition holds once both have appeared at any point.
        assertTrue(h.texts(), h.runUntil(() -> seen.append(h.texts()).toString().matches("(?s).*Waiting.*")
                && seen.toString().matches("(?s).*Receiving \\d+%.*"), 5000));
        h.click("Close");
        // Once Close is clicked, the file list and its "All 3" chip are no longer on screen.
        assertFalse(h.texts(), h.texts().contains("All 3"));
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified, each file", 20_000));
        // 6000 + 4000 + 9000 bytes is shown as 19 KB.
        assertTrue(h.texts(), h.texts().contains("trip | 3 files · 19 KB | "));
        // The batch keys, and the file list pulled into a table of three rows, each file as sent.
        assertEquals(3, h.activity.totalFiles);
        // The rows may come in any order, so each row is checked against the sent file of its own
        // name: hash first, then the bytes in batchDir.
        TransferTable rows = h.activity.fileList;
        assertEquals(3, rows.count);
        for (int i = 0; i < 3; i++) {
            assertEquals(sha256(bytes(sent, rows.names[i])), rows.shas.get(i));
            assertArrayEquals(bytes(sent, rows.names[i]), bytes(h.activity.batchDir, rows.names[i]));
        }
        assertTrue(h.texts(), h.texts().contains("All 3 | Received 3 | Pending 0 | Failed 0 | "
                + "a.bin | 6 KB · Received | b.txt | 4 KB · Received | c.dat | 9 KB · Received"));
        // An empty filter shows its own message instead of rows.
        h.click("Pending 0");
        assertTrue(h.texts(), h.texts().contains("Failed 0 | Every file is in."));
        h.click("Received 3");
        assertTrue(h.texts(), h.texts().contains("a.bin | 6 KB · Received | b.txt"));

        // None of the three is saved: New transfer asks first.
        SenderScreen.inView = null;
        // The sender was taken out of view just before, so the new session finds nothing to
        // receive. The session id should rise by exactly one.
        int session = h.activity.sessionId;
        h.click("New transfer");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save all", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button skips saving and still starts the new transfer.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        h.run(100);
        assertEquals(session + 1, h.activity.sessionId);
        assertTrue(h.texts(), h.texts().contains("Point at the LensBolt screen"));
    }

    @Test
    public void aRowShowsAndCopiesItsHashAndSavesThroughTheDocumentPicker() throws Exception {
        receive();
        String sha = sha256(bytes(sent, "a.bin"));
        h.clickRow("a.bin");
        // h.menu() joins the row menu's items with " | ". "Show SHA-256" comes last and is
        // replaced by "Copy SHA-256" and "Hide SHA-256" once shown.
        assertEquals("Save | Open | Share | Show SHA-256", h.menu());
        h.clickMenu("Show SHA-256");
        // The hash can be split by spaces on screen, so spaces are removed before searching.
        assertTrue(h.texts(), h.texts().replace(" ", "").contains(sha));
        h.clickRow("a.bin");
        h.clickMenu("Copy SHA-256");
        assertEquals(sha, h.activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        h.clickRow("a.bin");
        h.clickMenu("Hide SHA-256");
        assertFalse(h.texts(), h.texts().replace(" ", "").contains(sha));
        h.clickRow("c.dat");
        h.clickMenu("Open");
        // Open starts ACTION_VIEW on a URI whose content is the received c.dat, read here through
        // the content resolver.
        Intent open = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        try (InputStream in = h.activity.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(bytes(sent, "c.dat"), in.readAllBytes());
        }
        h.clickRow("c.dat");
        h.clickMenu("Share");
        // Share starts a chooser whose EXTRA_INTENT carries the same URI that Open used.
        Intent share = shadowOf(h.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(open.getData(), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        h.clickRow("a.bin");
        h.clickMenu("Save");
        Intent request = h.pickerRequest();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("a.bin", request.getStringExtra(Intent.EXTRA_TITLE));
        // createDocumentResult answers with a new document named after the request's title, inside
        // h.savedFolder.
        h.answer(Pickers.createDocumentResult(request));
        assertTrue(h.texts(), h.texts().contains("a.bin | 6 KB · Received · saved | b.txt | 4 KB · Received | "));
        assertSaved(h.savedFolder, "a.bin");
        // Index 0 is the entry this single-file save wrote. It records the batch name and the
        // file's hash.
        JSONObject record = history().getJSONObject(0);
        assertEquals("a.bin", record.getString("name"));
        assertEquals("trip", record.getString("batch"));
        assertEquals(sha, record.getString("sha"));

        // A document that can no longer be written: the row says why.
        h.clickRow("b.txt");
        // The second save targets b.txt, with a.bin already saved and c.dat never saved.
        h.clickMenu("Save");
        Intent answer = Pickers.createDocumentResult(h.pickerRequest());
        // Revoking the tree built from the new document's id makes the write fail, and the row
        // shows the reason.
        Pickers.revoke(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY,
                DocumentsContract.getDocumentId(answer.getData())));
        h.answer(answer);
        assertTrue(h.texts(), h.texts().contains("1 file could not be saved"));
        assertTrue(h.texts(), h.texts().contains("b.txt | 4 KB · Received · not saved: No permission for primary:b.txt"));
        h.click("New transfer");
        // b.txt failed and c.dat was never saved, so two files count as unsaved.
        assertEquals("2 files not saved yet", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void saveAllAsksForAFolderOnceAndCopiesEachFileIntoASubfolderNamedAfterTheBatch() throws Exception {
        receive();
        h.click("Save all");
        Intent request = h.pickerRequest();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // The batch goes into a subfolder named "trip" inside the picked folder "out".
        Intent answer = Pickers.openTreeResult(request, "out");
        h.answer(answer);
        assertTrue(h.texts(), h.texts().contains("Save all | 3 files saved to Internal storage › out › trip | Change"));
        assertTrue(h.texts(), h.texts().contains("a.bin | 6 KB · Received · saved | b.txt | 4 KB · Received · saved | c.dat | 9 KB · Received · saved"));
        // With every file saved, Save all is disabled.
        assertFalse(h.find("Save all").isEnabled());
        assertSaved(new File(h.savedFolder, "out/trip"), NAMES);
        // The picked tree is kept under the "saveTree" preference.
        assertEquals(answer.getData().toString(), h.activity.getPrefs().getString("saveTree", null));
        // history.json is read only after a further 100 ms run. It holds one entry for the whole
        // batch, named "trip", with 3 files and 19000 bytes.
        h.run(100);
        JSONArray history = history();
        assertEquals(1, history.length());
        assertEquals("trip", history.getJSONObject(0).getString("name"));
        assertEquals(3, history.getJSONObject(0).getInt("files"));
        assertEquals(19_000, history.getJSONObject(0).getLong("size"));
        assertEquals("Internal storage › out › trip", history.getJSONObject(0).getString("savedTo"));

        // Change picks a new folder but copies nothing into it: "other" stays empty, and the line
        // switches to "Saving to".
        h.click("Change");
        h.answer(Pickers.openTreeResult(h.pickerRequest(), "other"));
        assertTrue(h.texts(), h.texts().contains("Saving to Internal storage › other | Change"));
        assertEquals(0, new File(h.savedFolder, "other").list().length);

        // All saved: New transfer asks nothing.
        int session = h.activity.sessionId;
        // Every file is saved, so no dialog appears and the session id rises at once.
        h.click("New transfer");
        assertEquals(session + 1, h.activity.sessionId);
    }

    @Test
    public void saveAsTheyArriveSavesEachFileWhenTheListReportsItAndMergesOneHistoryEntry() throws Exception {
        // At 5 fps the transfer is still running when Save as they arrive is chosen. "Received 3"
        // is asserted absent right after the folder is picked.
        send(5);
        assertTrue(h.texts(), h.runUntilShown("Files", 5000));
        h.click("Files");
        h.click("Save as they arrive");
        h.answer(Pickers.openTreeResult(h.pickerRequest(), "inbox"));
        assertFalse(h.texts(), h.texts().contains("Received 3"));
        // The choice is kept in the "saveArrive" preference.
        assertTrue(h.activity.getPrefs().getBoolean("saveArrive", false));
        assertTrue(h.texts(), h.runUntilShown("3 files saved to Internal storage › inbox › trip", 20_000));
        assertSaved(new File(h.savedFolder, "inbox/trip"), NAMES);
        h.run(100);
        JSONArray history = history();
        // Files saved one at a time still merge into one history entry, with files 3 and size
        // 19000.
        assertEquals(1, history.length());
        assertEquals(3, history.getJSONObject(0).getInt("files"));
        assertEquals(19_000, history.getJSONObject(0).getLong("size"));
    }

    @Test
    public void aFolderThatCanNoLongerBeWrittenIsForgottenAndAskedForAgain() throws Exception {
        receive();
        // Without a request, openTreeResult builds a tree URI with no picker involved. Stored as
        // "saveTree" and then revoked, it is a folder chosen earlier that can no longer be
        // written.
        Uri gone = Pickers.openTreeResult(null, "gone").getData();
        h.activity.getPrefs().edit().putString("saveTree", gone.toString()).commit();
        Pickers.revoke(gone);
        h.click("Save all");
        // No picker is started. The app drops "saveTree", says why, and marks nothing as saved.
        assertNull(shadowOf(h.activity).getNextStartedActivityForResult());
        assertTrue(h.texts(), h.texts().contains("LensBolt can no longer write to Internal storage › gone. Choose the folder again."));
        assertNull(h.activity.getPrefs().getString("saveTree", null));
        assertFalse(h.texts(), h.texts().contains("saved"));
        // With the stale folder forgotten, the next Save all asks for a folder again.
        h.click("Save all");
        h.answer(Pickers.openTreeResult(h.pickerRequest(), "out"));
        assertTrue(h.texts(), h.texts().contains("3 files saved to Internal storage › out › trip"));
        assertSaved(new File(h.savedFolder, "out/trip"), NAMES);
    }

    @Test
    public void aFileThatFailedToArriveIsListedAsFailedAndLeftOutOfSaveAll() throws Exception {
        send(10);
        // The sender's b.txt changes after its SHA-256 was sent: what arrives does not match it.
        Harness.makeFile(sent, "b.txt", 4000, 99);
        // The final line differs from the all-verified case.
        assertTrue(h.texts(), h.runUntilShown("Each file received is SHA-256 verified; the rest did not arrive", 20_000));
        // Only a.bin and c.dat count: 6000 + 9000 bytes is shown as 15 KB.
        assertTrue(h.texts(), h.texts().contains("trip | 2 files · 15 KB | "));
        h.click("Failed 1");
        assertTrue(h.texts(), h.texts().contains("Failed 1 | b.txt | 4 KB · Failed: SHA-256 mismatch | "));
        // The Failed chip hides received rows.
        assertFalse(h.texts(), h.texts().contains("a.bin"));
        h.click("Save all");
        // With no folder name, the tree answer is the picked root, so the batch goes straight into
        // "trip". Only a.bin and c.dat are copied.
        h.answer(Pickers.openTreeResult(h.pickerRequest()));
        assertTrue(h.texts(), h.texts().contains("2 files saved to Internal storage › trip"));
        assertSaved(new File(h.savedFolder, "trip"), "a.bin", "c.dat");
    }
}
