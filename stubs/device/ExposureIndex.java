// Stand-in for part of the camera library's insides: the camera's exposure-compensation state
// (the index last asked for), guarded by its lock.
package device;

public class ExposureIndex {
    public final Object lock = new Object();
    public int index;
}
