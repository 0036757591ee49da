/*
 * Writes history.json with a single-file entry and a batch entry, then starts the activity and
 * checks the history screen's rows, the single file's popup menu actions and clearing. The entry's
 * document and the save folder both hold persisted URI grants, so the test can see that clearing
 * releases only the entry's grant. Harness clicks each view and then lets the looper and the
 * worker threads run.
 */
package com.lensbolt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history screen, read from history.json. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String SHA = "9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08";
    private static final String DOC = "content://com.lensbolt.app.test.documents/document/notes.txt";
    /**
     * A tree URI kept as the save folder; its grant must survive clearing the history.
     */
    private static final String TREE = "content://com.lensbolt.app.test.documents/tree/photos";

    private final Harness h = new Harness();

    @Test
    public void showsTheSavedEntriesTheirMenuAndClearsThem() throws Exception {
        File json = new File(RuntimeEnvironment.getApplication().getFilesDir(), "history.json");
        // Written before start(). The second entry has no uri or sha; it has a batch name, a file
        // count and an id instead.
        Files.write(json.toPath(), ("[{\"name\":\"notes.txt\",\"size\":2048,\"date\":0,\"savedTo\":\"Downloads\",\"uri\":\"" + DOC
                + "\",\"sha\":\"" + SHA + "\"},{\"name\":\"trip\",\"size\":5000000,\"date\":0,\"savedTo\":\"Pictures\","
                + "\"batch\":\"holiday\",\"files\":3,\"id\":\"k1\"}]").getBytes(StandardCharsets.UTF_8));
        h.start(true);
        // 3 is FLAG_GRANT_READ_URI_PERMISSION together with FLAG_GRANT_WRITE_URI_PERMISSION.
        h.activity.getContentResolver().takePersistableUriPermission(Uri.parse(DOC), 3);
        h.activity.getContentResolver().takePersistableUriPermission(Uri.parse(TREE), 3);
        h.activity.getPrefs().edit().putString("saveTree", TREE).commit();
        h.click("History");
        String texts = h.texts();
        // 2048 bytes shows as 2 KB, and 5,000,000 bytes shows as 4.8 MB (5,000,000 / 1,048,576 ≈
        // 4.77). The date follows each " · " and is not matched.
        assertTrue(texts, texts.contains("notes.txt | 2 KB · ") && texts.contains("Saved to Downloads | trip | 3 files · 4.8 MB · ")
                && texts.contains("Saved to Pictures · from holiday"));

        openMenu();
        assertEquals("Open | Share | Copy SHA-256 | Show SHA-256", h.menu());
        h.clickMenu("Show SHA-256");
        // The hash shows in 16-character groups. texts() turns a line break between the groups
        // into a space, so the first 32 characters match either way.
        assertTrue(h.texts(), h.texts().contains("9f86d081884c7d65 9a2feaa0c55ad015"));
        openMenu();
        // The last menu item toggles, so after showing the hash it offers Hide.
        assertEquals("Open | Share | Copy SHA-256 | Hide SHA-256", h.menu());
        h.clickMenu("Hide SHA-256");
        assertFalse(h.texts().contains("9f86d081884c7d65"));
        openMenu();
        h.clickMenu("Copy SHA-256");
        ClipboardManager clipboard = (ClipboardManager) h.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SHA, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        openMenu();
        h.clickMenu("Open");
        Intent open = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + DOC, open.getAction() + " " + open.getData());
        openMenu();
        h.clickMenu("Share");
        // The started activity is a chooser. The share intent it wraps in EXTRA_INTENT carries the
        // document as its stream.
        Intent share = shadowOf(h.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(DOC), share.getParcelableExtra(Intent.EXTRA_STREAM));

        h.click("Clear history");
        assertTrue(h.texts(), h.runUntilShown("Nothing saved yet.", 1000));
        assertFalse(json.exists());
        // Clearing releases the entry's grant and keeps the save folder's, leaving exactly one.
        assertEquals(1, h.activity.getContentResolver().getPersistedUriPermissions().size());
        assertEquals(TREE, h.activity.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());
        h.click("Close");
        // Close goes back to the aim screen, and the empty-history text is no longer visible.
        assertTrue(h.texts(), h.texts().contains("Point at the LensBolt screen") && !h.texts().contains("Nothing saved yet."));
    }

    /** Clicks the notes.txt row, which shows its popup menu. */
    private void openMenu() {
        ((View) h.find("notes.txt").getParent()).performClick();
    }
}
