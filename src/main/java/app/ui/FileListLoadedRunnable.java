package app.ui;

import com.lensbolt.app.MainActivity;
import kotlin.jvm.internal.Ref;

// Applies a finished file-list load while the session is still current: stores the new
// list, saves all files when saving on arrival is on and a folder is set, refreshes the
// screen, and optionally posts a follow-up update.
public final class FileListLoadedRunnable implements Runnable {
    public FileListLoadedRunnable(MainActivity activity, int generation, Ref.ObjectRef table, Ref.BooleanRef busy) {
        this.activity = activity;
        this.generation = generation;
        this.table = table;
        this.busy = busy;
    }

    public final MainActivity activity;
    public final int generation;
    public final Ref.ObjectRef table;
    public final Ref.BooleanRef busy;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int generation = this.generation;
        Ref.ObjectRef table = this.table;
        Ref.BooleanRef busy = this.busy;
        // A result from an older session or a destroyed activity is dropped here, before
        // scanPending or the list is touched.
        if (activity.isDestroyed() || generation != activity.sessionId) {
            return;
        }
        // Cleared even when the load produced nothing, so a new scan can start.
        activity.scanPending = false;
        // A null element means the load produced no list; the old list and screen are then left as
        // they were.
        Object loaded = table.element;
        if (loaded != null) {
            activity.fileList = (TransferTable) loaded;
            // Saving on arrival needs the preference on, a folder set and no run already going.
            if (activity.getPrefs().getBoolean("saveArrive", false) && activity.getSaveUri() != null && !activity.savingAll) {
                activity.saveAllFiles(true);
            }
            // The screen is refreshed only when a new list was stored.
            activity.refreshScreen();
        }
        // The follow-up update is posted even when the load produced no list.
        if (busy.element) {
            // Clear the list revision so the follow-up update posted in 250 ms is not skipped.
            activity.fileListRev = "";
            // The follow-up carries the generation of this load, not whatever session is current
            // when it runs.
            activity.mainHandler.postDelayed(new DelayedUpdate(activity, generation), 250);
        }
    }
}
