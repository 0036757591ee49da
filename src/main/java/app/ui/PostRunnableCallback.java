/*
 * Called with each progress value of one batch file's copy, and only posts it to the main handler;
 * no activity state is changed here.
 */
package app.ui;

import com.lensbolt.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Progress of one batch file's copy (DocumentWriter): the percent goes to the main thread
 * (BatchSaveProgressRunnable).
 */
public final class PostRunnableCallback implements Function1 {
    public final int generation;
    public final int index;
    public final MainActivity activity;
    public final String fileName;

    public PostRunnableCallback(int generation, int index, MainActivity activity, String fileName) {
        this.generation = generation;
        this.index = index;
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final Object invoke(Object percent) {
        // Generation, index and name are passed unchanged along with the percent; the value must
        // be an Integer, since it is cast and unboxed directly.
        activity.mainHandler.post(new BatchSaveProgressRunnable(generation, activity, index, fileName, ((Integer) percent).intValue()));
        return Unit.INSTANCE;
    }
}
