// Stand-in for part of the camera library's insides: a camera's use-case bookkeeping (which use
// cases are attached and active).
package device;

import android.util.Log;

import java.util.LinkedHashMap;

public class Clock {
    public final Tracker useCaseTracker = new Tracker();

    public void debugLog(String message, Throwable error) {
        Log.d("Clock", message, error);
    }

    /** Reapplies the session configuration of the active use cases; this stand-in has none to apply. */
    public void refresh() {
    }

    /** Use-case entries by id. */
    public static class Tracker {
        public final LinkedHashMap entries = new LinkedHashMap();
    }
}
