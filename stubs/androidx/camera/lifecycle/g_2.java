// Stand-in for part of the camera library's insides: a pass over the repository's cameras (those
// of the keys h, or all when h is null), run by androidx.activity.SmallTask kind 3 after e().
package androidx.camera.lifecycle;

import java.util.Set;

public class g_2 {
    public h_2 d;
    public Set<LifecycleCameraKey> h;
    public boolean started;

    public void e() {
        started = true;
    }
}
