// Stand-in for part of the camera library: the facts of one camera, as camera filters see them.
package camera;

public interface CameraDescriptor {
    String getCameraId();
}
