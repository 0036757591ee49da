// Stands in for the camera library's camera state error: its code.
package camera;

public final class StateError {
    public final int code;

    public StateError(int code) {
        this.code = code;
    }
}
