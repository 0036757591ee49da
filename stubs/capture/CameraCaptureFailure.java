// Stand-in for part of the camera library: why a capture failed.
package capture;

public class CameraCaptureFailure {
    public final int reason;

    public CameraCaptureFailure(int reason) {
        this.reason = reason;
    }
}
