// Stands in for the camera library's camera control: what the app asks of a bound camera.
package camera;

import com.google.common.util.concurrent.ListenableFuture;

public interface BoundCamera {
    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Integer> setExposureCompensationIndex(int index);

    /** The frame rate follows the sender within [lower, upper]; also ends a frame stretch. */
    ListenableFuture<Void> setFpsRange(int lower, int upper);
}
