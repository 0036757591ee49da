/*
 * Bundles many small activity operations behind one Function0, the branch chosen by the int kind
 * given at construction. Action kinds return Unit; kinds 2, 7, 13, 14 and the default build and
 * return an object instead: preferences, a decoder session, the history store, its index or a
 * document writer. Some kinds share an action: 3 and 4 finish the activity, 6 and 12 start a new
 * transfer, 8 and 9 flush pending saves. Clearing history runs in two stages, kind 10 and then
 * kind 11, which kind 10 queues through postAction.
 */
package app.ui;

import android.content.Context;

import com.lensbolt.app.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Runs one of the activity's actions, picked by kind.
 */
public final class MainTask implements Function0 {
    /**
     * Picks the branch taken by invoke(); it is final, so one task always runs the same branch.
     */
    public final int kind;

    public final MainActivity activity;

    /**
     * The kind picks the action run by invoke(); any kind not listed falls through to the default
     * branch.
     */
    public MainTask(
            MainActivity activity,
            int kind
    ) {
        this.kind = kind;
        this.activity = activity;

    }

    @Override
    public final Object invoke() {
        // Shared empty list, used when loading the history fails and when clearing history.
        List empty = CollectionsKt.emptyList();
        switch (kind) {
            case 0:
                MainActivity activity = this.activity;
                activity.shareExecutor.shutdown();
                return Unit.INSTANCE;
            case 1: {
                List existing;
                try {
                    // Any load failure is treated as an empty history, so the posted update always
                    // runs.
                    existing = CollectionsKt.toList(this.activity.getHistoryStore().load());
                } catch (Throwable th) {
                    existing = empty;
                }
                // The loaded list goes to the main handler inside a kind-12 task.
                this.activity.mainHandler.post(new androidx.camera.lifecycle.LifecycleTask(this.activity, 12, existing));
                return Unit.INSTANCE;
            }
            case 2: {
                // Mode 0 is Context.MODE_PRIVATE, so these are the activity's private preferences.
                return this.activity.getPreferences(0);
            }
            case 3: {
                this.activity.finish();
                return Unit.INSTANCE;
            }
            case 4: {
                this.activity.finish();
                return Unit.INSTANCE;
            }
            case 5: {
                this.activity.saveSingleFile();
                return Unit.INSTANCE;
            }
            case 6: {
                this.activity.handleAction(ActionKind.NEW_TRANSFER);
                return Unit.INSTANCE;
            }
            case 7: {
                // The session works under an "rx" folder inside the cache directory.
                File cacheDir = this.activity.getCacheDir();
                return new DecoderSession(
                        new File(cacheDir, "rx"),
                        new SmallFunction(4),
                        new SmallFunction(5),
                        new ActivityTask(
                                this.activity,
                                3
                        )
                );
            }
            case 8: {
                this.activity.flushPendingSaves();
                return Unit.INSTANCE;
            }
            case 9: {
                this.activity.flushPendingSaves();
                return Unit.INSTANCE;
            }
            case 10:
                // A non-null history list is replaced by the empty one at once; either way the
                // clearing work (the file and the grants) is queued as kind 11.
                if (this.activity.historyItems != null) {
                    this.activity.historyItems = empty;
                    this.activity.reloadHistory(null);
                }
                this.activity.postAction(new MainTask(this.activity, 11));
                return Unit.INSTANCE;
            case 11: {
                List saved;
                try {
                    // The old entries are read before the cache is replaced and the file deleted,
                    // because afterwards they could no longer be listed for the permission release
                    // below.
                    saved = CollectionsKt.toList(this.activity.getHistoryStore().load());
                } catch (Throwable th2) {
                    saved = empty;
                }
                HistoryStore history = this.activity.getHistoryStore();
                history.cache = new ArrayList<>();
                history.file.delete();
                // Each name that diffNames yields for the old list against the empty one, given
                // the saveTree preference (null when unset), has its URI permission released.
                Iterator it = Geometry.diffNames(saved, empty, this.activity.getPrefs().getString("saveTree", null)).iterator();
                while (it.hasNext()) {
                    this.activity.releaseUriPermission((String) it.next());
                }
                this.activity.mainHandler.post(new RefreshTask(this.activity, 4));
                return Unit.INSTANCE;
            }
            case 12: {
                this.activity.handleAction(ActionKind.NEW_TRANSFER);
                return Unit.INSTANCE;
            }
            case 13: {
                File filesDir = this.activity.getFilesDir();
                // History is stored as history.json in the app's files directory.
                return new HistoryStore(new File(filesDir, "history.json"));
            }
            case 14: {
                HistoryStore history = this.activity.getHistoryStore();
                return new HistoryIndex(history);
            }
            default: {
                Context applicationContext = this.activity.getApplicationContext();
                return new DocumentWriter(applicationContext);
            }
        }
    }
}
