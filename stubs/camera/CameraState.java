// Stands in for the camera library's camera state: its type and, when it failed, the error.
package camera;

public final class CameraState {
    public static final int PENDING_OPEN = 1, OPENING = 2, OPEN = 3, CLOSING = 4, CLOSED = 5;

    public final int type;
    public final StateError error;

    public CameraState(int type, StateError error) {
        this.type = type;
        this.error = error;
    }
}
