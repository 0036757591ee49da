/*
 * Writes one file of a batch through the activity's document writer and reports the outcome
 * through tasks posted back to the activity. A task whose generation no longer matches the
 * activity's sessionId skips the write but still decrements queuedSaves, so the counter stays
 * matched to the queued tasks. Otherwise the write result, a SaveException flag and an optional
 * folder label are gathered, and queuedSaves is decremented; reaching zero marks the last save. A
 * history record or a flush follows, and a BatchSaveResultRunnable always goes to the main handler
 * with the outcome.
 */
package app.ui;

import android.net.Uri;

import com.lensbolt.app.MainActivity;

import java.io.File;
import androidx.documentfile.provider.DocumentFile;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Saves one received file of the batch into the batch's folder and posts the outcome
 * back to the activity.
 */
public final class BatchFileSaveTask implements Runnable {

    /**
     * Compared with the activity's sessionId in run(); a mismatch marks this task as stale.
     */
    public final int generation;
    public final MainActivity activity;
    public final File dir;
    public final String fileName;
    public final Uri uri;
    public final String batchName;
    public final String batchKey;
    /**
     * When true, a successful write is not recorded in history.
     */
    public final boolean quiet;
    public final String treeKey;
    public final int index;
    public final String historyId;
    public final long fileSize;

    public BatchFileSaveTask(
            int generation,
            MainActivity activity,
            File dir,
            String fileName,
            Uri uri,
            String batchName,
            String batchKey,
            boolean quiet,
            String treeKey,
            int index,
            String historyId,
            long fileSize
    ) {
        this.generation = generation;
        this.activity = activity;
        this.dir = dir;
        this.fileName = fileName;
        this.uri = uri;
        this.batchName = batchName;
        this.batchKey = batchKey;
        this.quiet = quiet;
        this.treeKey = treeKey;
        this.index = index;
        this.historyId = historyId;
        this.fileSize = fileSize;
    }

    @Override
    public final void run() {
        int generation = this.generation;
        MainActivity mainActivity = this.activity;
        File dir = this.dir;
        String fileName = this.fileName;
        Uri uri = this.uri;
        String batchName = this.batchName;
        String batchKey = this.batchKey;
        boolean quiet = this.quiet;
        String treeKey = this.treeKey;
        int index = this.index;
        String historyId = this.historyId;
        long fileSize = this.fileSize;
        if (generation != mainActivity.sessionId) {
            if (mainActivity.queuedSaves.decrementAndGet() == 0) {
                mainActivity.postAction(new MainTask(mainActivity, 8));
            }
            mainActivity.mainHandler.post(new androidx.camera.lifecycle.LifecycleTask(mainActivity, 13, treeKey));
            return;
        }
        File target = new File(dir, fileName);
        // Kept in Ref holders because BatchSaveResultRunnable is given the holders themselves, not
        // their values.
        Ref.ObjectRef resultRef = new Ref.ObjectRef();
        Ref.BooleanRef denied = new Ref.BooleanRef();
        boolean lastSave;
        try {
            resultRef.element = ((DocumentWriter) mainActivity.writer.getValue()).createFile(uri, batchName, batchKey, target, fileName, new PostRunnableCallback(generation, index, mainActivity, fileName));
            lastSave = true;
        } catch (SaveException e) {
            lastSave = true;
            denied.element = true;
        } catch (Throwable th) {
            resultRef.element = new Result(th.getMessage() == null ? "write error" : th.getMessage(), fileName, null);
            lastSave = true;
        }
        DocumentWriter writerObj = (DocumentWriter) mainActivity.writer.getValue();
        DocumentFile folderDocument = writerObj.folder;
        String label;
        // A label is built only when the writer's current folder belongs to this same tree URI;
        // for example a tree path "P" with a folder named "Batch" gives "P › Batch", while a blank
        // folder name leaves just "P".
        if (folderDocument == null || !Intrinsics.areEqual(writerObj.treeUri, uri)) {
            label = null;
        } else {
            label = DocumentPaths.getTreePath(uri, writerObj.rootName);
            String subfolder = folderDocument.getName();
            if (subfolder != null && !StringsKt.isBlank(subfolder)) {
                label = label + " \u203a " + subfolder;
            }
        }
        // lastSave is true after every branch above and turns false here unless this decrement
        // brought queuedSaves to zero.
        if (mainActivity.queuedSaves.decrementAndGet() != 0) {
            lastSave = false;
        }
        Result result = (Result) resultRef.element;
        // Only a result with no error and a saved uri, outside quiet mode, is recorded; the record
        // carries lastSave itself, so the kind-9 flush is posted only on the other paths.
        if ((result != null ? result.error : null) == null && (result != null ? result.uri : null) != null && !quiet) {
            String shownLabel;
            if (label == null) {
                shownLabel = DocumentPaths.getTreePath(uri, null);
            } else {
                shownLabel = label;
            }
            long currentTimeMillis = System.currentTimeMillis();
            mainActivity.postAction(new HistoryRecordTask(mainActivity, historyId, batchName, shownLabel, fileSize, currentTimeMillis, lastSave));
        } else if (lastSave) {
            mainActivity.postAction(new MainTask(mainActivity, 9));
        }
        mainActivity.mainHandler.post(new BatchSaveResultRunnable(mainActivity, treeKey, generation, denied, index, uri, fileName, resultRef, label));
    }
}
