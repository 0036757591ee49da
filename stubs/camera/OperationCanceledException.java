// Stand-in for part of the camera library: a camera-control operation was cancelled (e.g. the
// camera is not active).
package camera;

public class OperationCanceledException extends Exception {
    public OperationCanceledException(String message) {
        super(message);
    }
}
