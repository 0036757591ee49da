package app.ui;

import android.net.Uri;

import com.lensbolt.app.MainActivity;

import kotlin.Pair;

/**
 * Applies the outcome of saving one file of a batch on its own (WriteTask): while the session is
 * current, the row reads saved, or not saved with the reason, and the files screen refreshes.
 */
public final class RowSaveResultRunnable implements Runnable {
    public final MainActivity activity;
    public final int generation;
    public final int index;
    public final String error;
    public final Uri uri;
    public final String name;

    public RowSaveResultRunnable(MainActivity activity, int generation, int index, String error, Uri uri, String name) {
        this.activity = activity;
        this.generation = generation;
        this.index = index;
        this.error = error;
        this.uri = uri;
        this.name = name;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // Nothing is touched once the activity is destroyed.
        if (activity.isDestroyed() || generation != activity.sessionId) {
            return;
        }
        // A null error means saved.
        activity.saveResults.put(error, index);
        if (error != null) {
            // The name and reason are kept for the "could not be saved" count in the header.
            activity.unsavedFiles.put(index, new Pair(name, error));
        } else {
            activity.unsavedFiles.remove(index);
        }
        // A new mark count makes the rows rebind, so this row shows its outcome.
        activity.rowMarks++;
        // Clearing the save line hides the header's progress bar.
        activity.saveLine = null;
        activity.refreshScreen();
    }
}
