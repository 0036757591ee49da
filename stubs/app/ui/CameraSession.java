// Stands in for the camera session the exposure controller steps: it asks the bound camera stand-in
// to lengthen each frame (which shifts the frames' phase) and to stop doing so.
package app.ui;

import androidx.camera.lifecycle.CameraSessionBase;
import androidx.camera.lifecycle.LifecycleCamera;

import camera.BoundCameraImpl;

public final class CameraSession extends CameraSessionBase {
    public final Object activity;
    public final LifecycleCamera camera;

    public CameraSession(Object activity, LifecycleCamera camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public void applyExposure(double ms) {
        ((BoundCameraImpl) camera.o()).setFrameStretch(ms);
    }

    public void resetExposure() {
        ((BoundCameraImpl) camera.o()).setFrameStretch(0);
    }
}
