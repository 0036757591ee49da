// Stand-in for part of the camera library's insides: a scheduled reopen of a camera after an error.
package camera;

import pipeline.Controller;

public class ReopenTask {
    public boolean cancelled;
    public Callback callback;

    /** The device state callback that scheduled the reopen. */
    public static class Callback {
        public Controller camera;
        public boolean resume;

        /** Whether the camera is to be force-opened (it was in use elsewhere) rather than opened. */
        public boolean shouldResume() {
            return resume;
        }
    }
}
