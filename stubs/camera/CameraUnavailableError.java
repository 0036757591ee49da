// Stand-in for part of the camera library: the error reported when the camera list cannot be read.
package camera;

public class CameraUnavailableError extends Exception {
    public CameraUnavailableError(Throwable cause) {
        super(cause);
    }
}
