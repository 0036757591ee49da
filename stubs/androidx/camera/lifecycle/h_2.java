// Stand-in for part of the camera library's insides: the repository of the lifecycle cameras by key.
package androidx.camera.lifecycle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class h_2 {
    public final Object a = new Object();
    public final Map<LifecycleCameraKey, LifecycleCamera> b = new LinkedHashMap<>();
    public final Set<LifecycleCamera> inactive = new HashSet<>();

    /** Marks a camera inactive (its lifecycle stopped); it stays in the repository. */
    public void j(LifecycleCamera camera) {
        inactive.add(camera);
    }
}
