// Stand-in for part of the camera library's insides: the camera's control as exposure compensation
// uses it (capture-result listeners, session update).
package device;

import java.util.ArrayList;
import java.util.List;

public class Camera2CameraControlImpl {
    public final List<CaptureResultListener> resultListeners = new ArrayList<>();

    public void addCaptureResultListener(CaptureResultListener listener) {
        resultListeners.add(listener);
    }

    /** Applies the session configuration again; this stand-in has none to apply. */
    public void updateSessionConfigSynchronous() {
    }
}
