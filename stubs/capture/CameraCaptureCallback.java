// Stand-in for part of the camera library: a capture callback (told a capture's result or failure by
// capture id); the base does nothing with either.
package capture;

public class CameraCaptureCallback {
    public void onCaptureCompleted(int captureId, CameraCaptureResult result) {
    }

    public void onCaptureFailed(int captureId, CameraCaptureFailure failure) {
    }
}
