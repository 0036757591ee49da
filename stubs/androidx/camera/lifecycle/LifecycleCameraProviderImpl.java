// Stand-in for part of the camera library's insides: the lifecycle camera provider as its shutdown
// sees it: androidx.activity.SmallTask kind 3 unbinds all, then unregisters the repository's cameras
// of lifecycleCameraKeys (all when null).
package androidx.camera.lifecycle;

import java.util.Set;

public class LifecycleCameraProviderImpl {
    public LifecycleCameraRepository lifecycleCameraRepository;
    public Set<LifecycleCameraKey> lifecycleCameraKeys;
    public boolean allUnbound;

    /**
     * This stub only sets a flag; the camera library's unbindAll unbinds the bound cameras' use
     * cases.
     */
    public void unbindAll() {
        allUnbound = true;
    }
}
