// Stand-in for part of the camera library's insides: the camera service refused access.
package access;

public class CameraAccessFailure extends Exception {
    public CameraAccessFailure(Throwable cause) {
        super(cause);
    }
}
