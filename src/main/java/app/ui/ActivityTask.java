/*
 * Dispatches Activity results and Kotlin function calls for MainActivity by the kind fixed at
 * construction, so one class serves several registrations. In onActivityResult, kind 0 handles a
 * picked save folder, kind 1 a single-file save target, and any other kind a target for the
 * received file. In invoke, kind 2 handles camera state, kind 3 runs a runnable, and any other
 * kind turns a row index into a save-status label. Each branch reads and writes MainActivity
 * fields, SaveResults, FolderGrants and the saveTree and saveArrive preferences directly.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lensbolt.app.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ActivityTask implements ActivityResultCallback, Function1 {
    /**
     * Chooses the branch in both onActivityResult and invoke; being final, it cannot change after
     * construction.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityTask(MainActivity mainActivity, int i2) {
        this.kind = i2;
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        int i2 = this.kind;
        Uri uri = null;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0:
                Uri tree = (Uri) obj;
                // A null Uri means the picker returned nothing; both pick flags are cleared so a
                // later successful pick does not inherit them and start a save-all.
                if (tree == null) {
                    mainActivity.pickerFallback = false;
                    mainActivity.awaitingFolderPick = false;
                    mainActivity.refreshScreen();
                    return;
                }
                // Read before the new tree is stored below, because this old value is the one that
                // may need releasing.
                String oldTreeKey = mainActivity.getPrefs().getString("saveTree", null);
                try {
                    // Flag 3 combines the read and write grant flags; a failure here is ignored
                    // and the folder is still stored.
                    mainActivity.getContentResolver().takePersistableUriPermission(tree, 3);
                } catch (Throwable unused) {
                }
                mainActivity.getPrefs().edit().putString("saveTree", tree.toString()).apply();
                mainActivity.saveUriResolved = false;
                FolderGrants folderGrants = mainActivity.folderGrants;
                String treeKey = tree.toString();
                Intrinsics.checkNotNullExpressionValue(treeKey, "toString(...)");
                folderGrants.getClass();
                List toRelease = CollectionsKt.emptyList();
                folderGrants.lostFolder = null;
                LinkedHashSet linkedHashSet = (LinkedHashSet) folderGrants.releaseLater;
                // If the newly chosen folder was queued for deferred release, it is taken out so
                // it is not released while chosen again.
                linkedHashSet.remove(treeKey);
                // The previous folder is released only when nothing else still uses it.
                if (oldTreeKey != null && !oldTreeKey.equals(treeKey)) {
                    // Example: the old folder has 2 saves running, so it is queued in
                    // releaseLater; with a count of 0 or no entry it goes into toRelease and its
                    // permission is dropped right away.
                    Integer num = (Integer) ((HashMap) folderGrants.runningSaves).get(oldTreeKey);
                    if ((num != null ? num.intValue() : 0) > 0) {
                        linkedHashSet.add(oldTreeKey);
                    } else {
                        toRelease = CollectionsKt.listOf(oldTreeKey);
                    }
                }
                Iterator it = toRelease.iterator();
                while (it.hasNext()) {
                    mainActivity.releaseUriPermission((String) it.next());
                }
                mainActivity.notSavedSummary = null;
                mainActivity.savedFolderName = null;
                // An awaited pick turns on the saveArrive preference, so the check below saves all
                // files for this pick and for later ones.
                if (mainActivity.awaitingFolderPick) {
                    mainActivity.awaitingFolderPick = false;
                    mainActivity.getPrefs().edit().putBoolean("saveArrive", true).apply();
                }
                if (mainActivity.pickerFallback || mainActivity.getPrefs().getBoolean("saveArrive", false)) {
                    mainActivity.pickerFallback = false;
                    mainActivity.saveAllFiles(false);
                }
                mainActivity.refreshScreen();
                return;
            case 1:
                ActivityResult result = (ActivityResult) obj;
                Intent intent = result.getData();
                Uri data = intent != null ? intent.getData() : null;
                // Cleared before any check, so a cancelled or failed result never leaves a stale
                // index for the next one.
                int index = mainActivity.pendingSaveIndex;
                mainActivity.pendingSaveIndex = -1;
                // -1 is RESULT_OK; any other code, a missing Uri or no pending index ends here
                // with no further state change.
                if (result.getResultCode() != -1 || data == null || index < 0) {
                    return;
                }
                TransferTable transferTable = mainActivity.fileList;
                if (transferTable == null) {
                    return;
                }
                File file = mainActivity.batchDir;
                if (file == null) {
                    return;
                }
                // Row data, session id, batch name and savingAll are copied now, so the write task
                // works from the values current at this result.
                String name = transferTable.nameAt(index);
                long size = transferTable.sizes[index];
                String sha = transferTable.shas.get(index);
                int generation = mainActivity.sessionId;
                String batchName = mainActivity.fileName;
                boolean savingAll = mainActivity.savingAll;
                try {
                    mainActivity.getContentResolver().takePersistableUriPermission(data, 3);
                } catch (Throwable unused2) {
                }
                SaveResults saveResults = mainActivity.saveResults;
                saveResults.pendingIds.add(Integer.valueOf(index));
                // hiddenIds gets the index only when isSaved reports it has not been saved yet,
                // while pendingIds always gets it.
                if (!saveResults.isSaved(index)) {
                    saveResults.hiddenIds.add(Integer.valueOf(index));
                }
                mainActivity.rowMarks++;
                mainActivity.saveLine = "Saving ".concat(name);
                mainActivity.progressFraction = 0.0f;
                mainActivity.refreshScreen();
                // The copy itself runs on writeExecutor; this method only updates screen state
                // before handing off.
                mainActivity.writeExecutor.execute(new WriteTask(mainActivity, file, name, data, savingAll, size, batchName, sha, generation, index));
                return;
            default:
                ActivityResult receivedResult = (ActivityResult) obj;
                Intent intent2 = receivedResult.getData();
                if (intent2 != null) {
                    uri = intent2.getData();
                }
                File file2 = mainActivity.receivedFile;
                // Needs RESULT_OK, a target Uri and a received file; any other result is dropped
                // silently.
                if (receivedResult.getResultCode() == -1 && uri != null && file2 != null) {
                    try {
                        mainActivity.getContentResolver().takePersistableUriPermission(uri, 3);
                    } catch (Throwable unused3) {
                    }
                    // The received file may be gone by now; then the error message is published
                    // instead of copying.
                    if (file2.isFile()) {
                        mainActivity.copyToUri(file2, uri);
                        return;
                    }
                    mainActivity.errorMessage = "The received file was removed (Android can clear LensBolt's storage). Start a new transfer to receive it again.";
                    mainActivity.publishStatus();
                    return;
                }
                return;
        }
    }

    @Override
    public Object invoke(Object obj) {
        String str = null;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 2:
                camera.CameraState state = (camera.CameraState) obj;
                Intrinsics.checkNotNull(state);
                camera.StateError error = state.error;
                if (error != null) {
                    int code = error.code;
                    // The condition holds for every error code except 3; an error with code 3
                    // skips the latch and falls through to the state type check below.
                    if ((code != 2 && code != 1 && code != 3) || code == 2 || code == 1 || code == 5) {
                        // cameraFailed latches: only the first error sets the error screen, until
                        // state.type being 3 clears it.
                        if (!mainActivity.cameraFailed) {
                            mainActivity.cameraFailed = true;
                            if (mainActivity.canStartCamera()) {
                                mainActivity.setScreenState(MainActivity.cameraUnavailableError());
                            }
                        }
                        return Unit.INSTANCE;
                    }
                }
                // Type 3 with the latch set clears it and resets the hint smoother to the neutral
                // hint before showing the aim target again.
                if (state.type == 3 && mainActivity.cameraFailed) {
                    mainActivity.cameraFailed = false;
                    HintSmoother hintSmoother = mainActivity.hintSmoother;
                    Hint mode = Geometry.POINT_NEUTRAL;
                    hintSmoother.current = mode;
                    hintSmoother.candidate = null;
                    if (mainActivity.canStartCamera()) {
                        mainActivity.setScreenState(new AimTarget(mode));
                    }
                }
                return Unit.INSTANCE;
            case 3:
                Runnable runnable = (Runnable) obj;
                Intrinsics.checkNotNullParameter(runnable, "r");
                try {
                    // If ioExecutor refuses the task, it runs on a new thread named lb-teardown so
                    // it still executes.
                    mainActivity.ioExecutor.execute(runnable);
                } catch (RejectedExecutionException unused) {
                    new Thread(runnable, "lb-teardown").start();
                }
                return Unit.INSTANCE;
            default:
                // Pending wins over any recorded error; an errors entry with a null value reads
                // saved, and no entry returns null. Example: errors holds 4 mapped to null and 4
                // is not pending, so row 4 reads saved.
                Integer num = (Integer) obj;
                num.intValue();
                SaveResults saveResults = mainActivity.saveResults;
                HashMap errors = saveResults.errors;
                if (saveResults.pendingIds.contains(num)) {
                    str = "saving…";
                } else if (errors.containsKey(num)) {
                    String str2 = (String) errors.get(num);
                    str = str2 != null ? "not saved: ".concat(str2) : "saved";
                }
                return str;
        }
    }
}
