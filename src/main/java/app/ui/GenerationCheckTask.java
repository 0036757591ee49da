package app.ui;

import com.lensbolt.app.MainActivity;
import kotlin.jvm.functions.Function0;

// Tells whether the captured session id is still the activity's current one.
public final class GenerationCheckTask implements Function0 {
    public GenerationCheckTask(int i, MainActivity activity) {
        this.generation = i;
        this.activity = activity;
    }

    public final int generation;
    public final MainActivity activity;

    @Override
    public final Object invoke() {
        // A false result means the captured work belongs to an ended session and should be
        // dropped.
        return Boolean.valueOf(this.generation == this.activity.sessionId);
    }
}
