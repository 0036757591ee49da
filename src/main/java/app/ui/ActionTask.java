package app.ui;

import com.lensbolt.app.MainActivity;

import androidx.camera.lifecycle.LifecycleTask;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Writes one history record into history.json off the main thread (MainActivity.postAction),
 * then hands the history to the screen: kind 0 for a file of a batch saved on its own, kind 1
 * for the received file.
 */
public final class ActionTask implements Function0 {
    public final MainActivity activity;
    public final HistoryItem item;
    public final int kind;

    public ActionTask(MainActivity activity, HistoryItem item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        HistoryStore store = activity.getHistoryStore();
        // Only this one record is passed to save(); the whole stored history is then loaded back.
        store.save(CollectionsKt.listOf(item));
        // The loaded history is copied into a new ArrayList before it is posted to the main
        // thread.
        activity.mainHandler.post(new LifecycleTask(activity, 12, new ArrayList(store.load())));
        return Unit.INSTANCE;
    }
}
