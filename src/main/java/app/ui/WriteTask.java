/*
 * Copies a file from dir into an existing document URI, then reports the outcome. It gets the
 * activity's DocumentWriter, streams with a progress handler tied to the generation and name, and
 * turns any thrown error into a message. On failure it deletes the target document; on success,
 * unless skipRecord is set, it posts a history entry. Each run ends by posting the row result,
 * error or null, to the main handler.
 */
package app.ui;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.lensbolt.app.MainActivity;

import java.io.File;

public final class WriteTask implements Runnable {
    public final MainActivity activity;
    public final File dir;
    public final String name;
    public final Uri uri;
    public final boolean skipRecord;
    public final long size;
    public final String batch;
    public final String sha;
    public final int generation;
    public final int index;

    public WriteTask(MainActivity activity, File dir, String name, Uri uri, boolean skipRecord, long size, String batch, String sha, int generation, int index) {
        this.activity = activity;
        this.dir = dir;
        this.name = name;
        this.uri = uri;
        this.skipRecord = skipRecord;
        this.size = size;
        this.batch = batch;
        this.sha = sha;
        this.generation = generation;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        MainActivity mainActivity = this.activity;
        File file = this.dir;
        String str2 = this.name;
        Uri uri = this.uri;
        int i = this.generation;
        try {
            DocumentWriter documentWriter = (DocumentWriter) mainActivity.writer.getValue();
            File file2 = new File(file, str2);
            str = documentWriter.writeFile(file2, uri, new ClickHandler(mainActivity, i, str2, 1));
        } catch (Throwable th) {
            // Exceptions, including SaveException, become a message here instead of escaping the
            // runnable.
            str = th.getMessage();
            if (str == null) {
                str = "write error";
            }
        }
        if (str != null) {
            try {
                // A failed copy removes the target document; errors while deleting are ignored.
                DocumentsContract.deleteDocument(mainActivity.getContentResolver(), uri);
            } catch (Throwable unused) {
            }
        }
        if (str == null && !this.skipRecord) {
            String queryDisplayName = mainActivity.queryDisplayName(uri);
            if (queryDisplayName == null) {
                // If the provider returns no display name, the requested file name is recorded
                // instead.
                queryDisplayName = str2;
            }
            HistoryItem saveEntry = new HistoryItem(queryDisplayName, this.size, System.currentTimeMillis(), DocumentPaths.describeLocation(uri), uri.toString(), this.batch, this.sha, null, 384);
            mainActivity.postAction(new ActionTask(mainActivity, saveEntry, 0));
        }
        // This is posted whether or not the copy succeeded, so the row always gets a final state
        // for this generation and index.
        mainActivity.mainHandler.post(new RowSaveResultRunnable(mainActivity, i, this.index, str, uri, str2));
    }
}
