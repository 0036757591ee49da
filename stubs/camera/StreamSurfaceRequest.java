// Stand-in for part of the camera library's insides: a camera's request for a surface to draw into.
package camera;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public class StreamSurfaceRequest {
    public final Size resolution;
    public final boolean primary;
    public Surface surface;
    public Executor resultExecutor;
    public Consumer resultListener;
    public Executor transformExecutor;
    public Consumer transformListener;

    public StreamSurfaceRequest(Size resolution, boolean primary) {
        this.resolution = resolution;
        this.primary = primary;
    }

    public void setTransformListener(Executor executor, Consumer listener) {
        transformExecutor = executor;
        transformListener = listener;
    }

    /** Takes the surface; listener is told (on executor) when the camera is done with it. */
    public void provideSurface(Surface surface, Executor executor, Consumer listener) {
        this.surface = surface;
        resultExecutor = executor;
        resultListener = listener;
    }
}
