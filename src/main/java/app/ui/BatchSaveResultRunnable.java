package app.ui;

import android.net.Uri;

import com.lensbolt.app.MainActivity;

import java.util.Map;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

// Applies the outcome of saving one file: releases the tree's save slot and, while the
// session is still current, records the file as saved, failed or waiting for the folder
// to be chosen again, then refreshes the screen.
public final class BatchSaveResultRunnable implements Runnable {
    public BatchSaveResultRunnable(MainActivity activity, String treeKey, int generation, Ref.BooleanRef denied, int index, Uri uri,
                              String fileName, Ref.ObjectRef result, String folderLabel) {
        this.activity = activity;
        this.treeKey = treeKey;
        this.generation = generation;
        this.denied = denied;
        this.index = index;
        this.uri = uri;
        this.fileName = fileName;
        this.result = result;
        this.folderLabel = folderLabel;
    }

    public final MainActivity activity;
    public final String treeKey;
    public final int generation;
    public final Ref.BooleanRef denied;
    public final int index;
    public final Uri uri;
    public final String fileName;
    public final Ref.ObjectRef result;
    public final String folderLabel;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        String treeKey = this.treeKey;
        int generation = this.generation;
        Ref.BooleanRef deniedRef = this.denied;
        int index = this.index;
        Uri uri = this.uri;
        String fileName = this.fileName;
        Ref.ObjectRef result = this.result;
        String folderLabel = this.folderLabel;
        // Released before the generation check, so a stale result still returns its slot.
        activity.releaseSaveUri(treeKey);
        // A result from an ended session or a destroyed activity changes no counters or file
        // states.
        if (activity.isDestroyed() || generation != activity.sessionId) {
            return;
        }
        // This counter goes up for every file result, so the progress runnable reads it as the
        // number of files processed so far.
        activity.batchDoneCount++;
        activity.rowMarks++;
        // denied is checked first, so a refusal never reaches the result's error text.
        boolean denied = deniedRef.element;
        if (denied) {
            // The write was refused permission on the folder.
            FolderGrants forgetState = activity.folderGrants;
            // With no saved folder this is null, so the refusal cannot be FORGET.
            String savedUri = activity.getPrefs().getString("saveTree", null);
            //   FORGET - the saved folder itself refused: remember it as forgotten.
            //   SAME   - this folder was already forgotten by an earlier file.
            //   OTHER  - some other folder.
            ForgetChoice fate;
            if (treeKey.equals(savedUri)) {
                // lostFolder is set here, so later refusals from the same tree match it and become
                // SAME.
                forgetState.lostFolder = treeKey;
                fate = ForgetChoice.FORGET;
            } else {
                fate = treeKey.equals(forgetState.lostFolder) ? ForgetChoice.SAME : ForgetChoice.OTHER;
            }
			int ordinal = fate.ordinal();
			// Ordinal 0 is FORGET, 1 is SAME and 2 is OTHER, so reordering ForgetChoice changes this
			// dispatch.
			if (ordinal != 0) {
				if (ordinal != 1) {
					if (ordinal != 2) {
						throw new NoWhenBranchMatchedException();
					}
					// A folder other than the saved one: fail this file.
					activity.saveResults.put("the earlier folder can no longer be written", index);
					activity.unsavedFiles.put(index, new Pair(fileName, "the earlier folder can no longer be written"));
				} else {
					// Once the folder has been forgotten, later refusals from it are marked done
					// without adding another failure entry.
					activity.saveResults.remove(index);
				}
			} else {
				// Forget the saved folder and ask the user to choose it again.
				activity.saveResults.remove(index);
				String folderName = activity.saveFolderName;
				if (folderName == null) {
					// The folder name comes from the file's URI only when no saved folder name is
					// known.
					folderName = DocumentPaths.getTreePath(uri, null);
				}
				activity.notSavedSummary = "LensBolt can no longer write to " + folderName + ". Choose the folder again.";
				// The folder grant is dropped so that the next save has to ask for a folder again.
				activity.getPrefs().edit().remove("saveTree").apply();
				activity.saveUriResolved = false;
			}
        } else {
            Result saveResult = (Result) result.element;
            // No result object at all also counts as success here.
            if ((saveResult != null ? saveResult.error : null) == null) {
                // A null error is stored as success; folderLabel may be null when the writer's
                // tree was not this uri.
                activity.saveResults.put(null, index);
                activity.savedFileCount++;
                activity.savedFolderName = folderLabel;
            } else {
                activity.saveResults.put(saveResult.error, index);
                Map unsaved = activity.unsavedFiles;
                String error = ((Result) result.element).error;
                // A null error is stored as an empty string, so unsaved entries never hold null
                // text.
                unsaved.put(index, new Pair(fileName, error == null ? "" : error));
            }
        }
        // Once no slots are left in flight, the batch label is cleared and the screen refreshes at
        // once. Otherwise the refresh is scheduled.
        if (activity.saveResults.pendingIds.size() == 0) {
            activity.saveLine = null;
            activity.refreshScreen();
        } else {
            activity.scheduleRefresh();
        }
    }
}
