// Stands in for the camera library's camera control implementation: keeps what was asked (zoom,
// exposure compensation, frame-rate range, frame stretch) for the camera stand-in to act on.
package camera;

import com.google.common.util.concurrent.ListenableFuture;

import focus.FocusMeteringControl;

public final class BoundCameraImpl implements BoundCamera {
    public final FocusMeteringControl control;
    public volatile float zoomRatio = 1.0f;
    public volatile int exposureIndex;
    public volatile int fpsLower;
    public volatile int fpsUpper;
    public volatile double frameStretchMs;

    public BoundCameraImpl(FocusMeteringControl control) {
        this.control = control;
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        zoomRatio = ratio;
        return DeviceFuture.done(null);
    }

    @Override
    public ListenableFuture<Integer> setExposureCompensationIndex(int index) {
        exposureIndex = index;
        return DeviceFuture.done(index);
    }

    @Override
    public ListenableFuture<Void> setFpsRange(int lower, int upper) {
        fpsLower = lower;
        fpsUpper = upper;
        frameStretchMs = 0;
        return DeviceFuture.done(null);
    }

    public ListenableFuture<Void> cancelFocus() {
        control.cancel();
        return DeviceFuture.done(null);
    }

    /** Each frame lasts ms longer than the frame rate gives (0: off). */
    public void setFrameStretch(double ms) {
        frameStretchMs = ms;
    }

    /** Frame period in ms for a sender showing senderFps frames a second (0: nothing in view). */
    public double framePeriodMs(int senderFps) {
        double fps = senderFps > 0 ? senderFps : CameraStandIn.defaultFps;
        if (fpsUpper > 0) {
            fps = Math.max(fpsLower, Math.min(fpsUpper, fps));
        }
        return 1000.0 / fps + frameStretchMs;
    }
}
