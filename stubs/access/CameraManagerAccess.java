// Stand-in for part of the camera library's insides: the camera service, with its failures as
// CameraAccessFailure.
package access;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class CameraManagerAccess {
    public final CameraManager manager;

    public CameraManagerAccess(CameraManager manager) {
        this.manager = manager;
    }

    public String[] getCameraIdList() throws CameraAccessFailure {
        try {
            return manager.getCameraIdList();
        } catch (CameraAccessException e) {
            throw new CameraAccessFailure(e);
        }
    }
}
