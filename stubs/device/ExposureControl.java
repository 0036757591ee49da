// Stand-in for part of the camera library's insides: exposure-compensation control (the camera
// control, its state, whether the camera is active, the running caller and its result listener).
package device;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class ExposureControl {
    public final Camera2CameraControlImpl cameraControl;
    public final ExposureIndex exposureState = new ExposureIndex();
    public boolean active;
    public CallbackToFutureAdapter.Completer runningCompleter;
    public CaptureResultListener runningCaptureResultListener;

    public ExposureControl(Camera2CameraControlImpl control) {
        this.cameraControl = control;
    }

    /** Clears the running request: its caller is cancelled and its listener dropped. */
    public void clearRunningTask() {
        if (runningCompleter != null) {
            runningCompleter.setException(new camera.OperationCanceledException("a newer exposure request replaced this one"));
            runningCompleter = null;
        }
        if (runningCaptureResultListener != null) {
            cameraControl.resultListeners.remove(runningCaptureResultListener);
            runningCaptureResultListener = null;
        }
    }
}
