// Stand-in for part of the camera library's insides: a test a capture result is waited for.
package device;

import android.hardware.camera2.TotalCaptureResult;

public interface ResultCheck {
    boolean matches(TotalCaptureResult result);
}
