// Stand-in for part of the camera library's insides: a camera as the internal code holds it.
package camera;

import device.ControlState;

public interface CameraHandle {
    ControlState getControl();
}
