// Stand-in for part of the camera library's insides: the registry of the cameras the library opened.
package pipeline;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CameraRegistry {
    public final Object lock = new Object();
    public final Map<String, Controller> cameras = new LinkedHashMap<>();
    public final Set<Controller> releasingCameras = new HashSet<>();
    public CallbackToFutureAdapter.Completer<Void> deinitCompleter;
    public ListenableFuture<Void> deinitFuture;
}
