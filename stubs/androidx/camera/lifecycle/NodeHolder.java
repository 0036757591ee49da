// Stand-in for part of the camera library's insides: holds a LiveData of pipeline.StateValue
// (source) that LifecycleTask kind 6 reads.
package androidx.camera.lifecycle;

public class NodeHolder {
    public Object source;
}
