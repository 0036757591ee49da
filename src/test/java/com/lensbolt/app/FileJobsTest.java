/*
 * Runs the app through Harness with SenderScreen showing one 20000-byte notes.txt, and checks what
 * follows a single-file transfer. That covers the finish words for missing parts, the SHA-256 on
 * screen and on the clipboard, and saving through the create-document picker into history.json. It
 * also covers Open and Share through the app's file provider, and how Start over and New transfer
 * begin new sessions. send keeps the sent file and its bytes, so every check compares against
 * them. receive also waits for the verified line.
 */
package com.lensbolt.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.FolderDocumentsProvider;
import host.Pickers;
import sender.SenderScreen;

/** One file: finish words and Done, save, open and share, new transfer and start over. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    private final Harness h = new Harness();
    private File sent;
    private byte[] bytes;

    private SenderScreen send(int fps) throws Exception {
        // 20000 bytes is shown as "20 KB", and notes.txt gives the text/plain type that the picker
        // and the intents must carry.
        sent = Harness.makeFile(Files.createTempDirectory("send").toFile(), "notes.txt", 20_000, 7);
        bytes = Files.readAllBytes(sent.toPath());
        h.start(true);
        return h.showSender(sent, fps);
    }

    private void receive() throws Exception {
        send(30);
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified", 20_000));
    }

    private String clip() {
        return h.activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String sha256(byte[] data) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data)));
    }

    @Test
    public void finishWordsThenDoneWithNameSizeAndHash() throws Exception {
        // The camera (30 fps) sees every other frame of a 60 fps sender: parts go missing.
        SenderScreen sender = send(60);
        // The finish-words button is only waited for here: at 60 fps against a 30 fps camera,
        // parts go missing and the transfer cannot finish on its own.
        assertTrue(h.texts(), h.runUntil(() -> h.find("Copy the finish words") != null, 20_000));
        h.click("Copy the finish words");
        String words = clip();
        assertTrue(h.texts(), h.texts().contains("Copied | " + words + " | "));
        // The sender is given the words that were copied to the clipboard, and only after that
        // does the verified line appear.
        sender.type(words);
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified", 20_000));
        assertTrue(h.texts(), h.texts().contains("notes.txt | 20 KB · "));
        assertTrue(h.texts(), h.texts().replace(" ", "").contains(sha256(bytes)));
        assertArrayEquals(bytes, Files.readAllBytes(h.activity.receivedFile.toPath()));
        h.click("Copy the SHA-256");
        assertEquals(sha256(bytes), clip());
    }

    @Test
    public void hashIsComputedWhenTheDecoderGivesNone() throws Exception {
        receive();
        // onFileReceived is called again with null as its last argument. The hash is not in the
        // text right after the call, only after a 100 ms run, so it is worked out later, not
        // inside the call.
        h.activity.onFileReceived(h.activity.receivedFile, 1.0, 0, true, null);
        assertFalse(h.texts(), h.texts().replace(" ", "").contains(sha256(bytes)));
        h.run(100);
        assertTrue(h.texts(), h.texts().replace(" ", "").contains(sha256(bytes)));
    }

    @Test
    public void saveCopiesIntoThePickedDocumentAndRecordsIt() throws Exception {
        receive();
        h.click("Save");
        Intent request = h.pickerRequest();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("notes.txt", request.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("text/plain", request.getType());
        // The picker answer is delivered through receiveResult with no run afterwards, so the
        // first "Saving 0%" can be seen before the copy goes on.
        shadowOf(h.activity).receiveResult(request, Activity.RESULT_OK, Pickers.createDocumentResult(request));
        assertTrue(h.texts(), h.texts().contains("Saving 0%"));
        assertTrue(h.texts(), h.runUntilShown("Saved as notes.txt", 2000));
        // The live text holds the final message once saving ends.
        assertEquals("Saved as notes.txt", h.activity.screen.live.getText().toString());
        assertArrayEquals(bytes, Files.readAllBytes(new File(h.savedFolder, "notes.txt").toPath()));
        JSONArray history = new JSONArray(new String(Files.readAllBytes(new File(h.activity.getFilesDir(), "history.json").toPath())));
        JSONObject record = history.getJSONObject(0);
        assertEquals(1, history.length());
        assertEquals("notes.txt", record.getString("name"));
        assertEquals(20_000, record.getLong("size"));
        assertEquals(sha256(bytes), record.getString("sha"));
        // The record keeps the document URI, which ends in the saved name.
        assertTrue(record.getString("uri"), record.getString("uri").endsWith("notes.txt"));
    }

    @Test
    public void openAndShareGiveTheFileProviderUriWithItsType() throws Exception {
        receive();
        h.click("Open");
        Intent open = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The URI belongs to the com.lensbolt.app.files authority and carries a read grant, so the
        // viewing app can open it.
        assertEquals("com.lensbolt.app.files", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(bytes, h.activity.getContentResolver().openInputStream(open.getData()).readAllBytes());
        h.click("Share");
        Intent chooser = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(open.getData(), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void startOverAndNewTransferBeginANewSessionAskingFirstForAnUnsavedFile() throws Exception {
        send(30);
        assertTrue(h.texts(), h.runUntilShown("Start over", 20_000));
        int session = h.activity.sessionId;
        // The decoder's store is captured so the check below can confirm that Start over replaces
        // it as well as moving the session id on.
        long store = h.activity.getDecoder().store;
        h.click("Start over");
        assertEquals(session + 1, h.activity.sessionId);
        assertNotEquals(store, h.activity.getDecoder().store);
        assertTrue(h.texts(), h.runUntilShown("SHA-256 verified", 20_000));
        // The sender is taken out of view, so the sessions that follow find nothing to receive.
        SenderScreen.inView = null;

        h.click("New transfer");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("1 file not saved yet", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button, Save, leads to the create-document picker. Answering null leaves
        // the file unsaved, so the next New transfer asks again.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        h.run(100);
        assertFalse(ask.isShowing());
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, h.pickerRequest().getAction());
        h.answer(null);

        h.click("New transfer");
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // On the second ask, the negative button is labelled "New transfer". Taking it discards
        // the file, and the session id ends two above its first value.
        assertEquals("New transfer", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        h.run(100);
        assertEquals(session + 2, h.activity.sessionId);
        assertTrue(h.texts(), h.texts().contains("Point at the LensBolt screen"));
    }

    @Test
    public void aFailedSaveAndARemovedFileSaySo() throws Exception {
        receive();
        h.click("Save");
        Intent answer = Pickers.createDocumentResult(h.pickerRequest());
        // The document the picker made can no longer be written.
        Pickers.revoke(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY,
                DocumentsContract.getDocumentId(answer.getData())));
        // The revoked document cannot be written, so the save fails and Save stays enabled for
        // another try.
        h.answer(answer);
        assertTrue(h.texts(), h.texts().contains("Could not save the file there. Try again, or choose another place."));
        assertTrue(h.find("Save").isEnabled());
        // A failed save writes no history, so history.json is never created.
        assertFalse(new File(h.activity.getFilesDir(), "history.json").exists());
        h.click("Details");
        // Details shows the underlying error next to "Save error".
        assertTrue(h.texts(), h.texts().contains("| Save error | No permission"));

        h.click("Save");
        Intent request = h.pickerRequest();
        // The received file is deleted between the picker request and its answer. Save then
        // reports it as removed and disables both Save and Open.
        h.activity.receivedFile.delete();
        h.answer(Pickers.createDocumentResult(request));
        assertTrue(h.texts(), h.texts().contains("The received file was removed (Android can clear LensBolt's storage)."));
        assertFalse(h.find("Save").isEnabled());
        assertFalse(h.find("Open").isEnabled());
    }
}
