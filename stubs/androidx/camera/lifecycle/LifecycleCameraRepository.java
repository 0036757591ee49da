// Stand-in for part of the camera library's insides: the repository of the lifecycle cameras by key.
package androidx.camera.lifecycle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LifecycleCameraRepository {
    public final Object lock = new Object();
    public final Map<LifecycleCameraKey, LifecycleCamera> cameraMap = new LinkedHashMap<>();
    public final Set<LifecycleCamera> inactive = new HashSet<>();

    /** Unregisters a camera; this stand-in marks it inactive (its lifecycle stopped) and keeps it in the repository. */
    public void unregisterCamera(LifecycleCamera camera) {
        inactive.add(camera);
    }
}
