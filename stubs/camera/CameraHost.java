// Stand-in for part of the camera library's insides: the library instance that owns the cameras
// (CameraShutdownHandler shuts it down).
package camera;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import pipeline.CameraRegistry;

public class CameraHost {
    public ListenableFuture<Void> shutdownResult;
    public final Monitor monitor = new Monitor();
    public final CameraRegistry registry = new CameraRegistry();
    public Executor executor;

    /** Watches the cameras' availability until stopped. */
    public static class Monitor {
        public boolean running = true;

        public void stop() {
            running = false;
        }
    }
}
