// Stand-in for part of the camera library's insides: a camera handed to the internal code.
package pipeline;

import camera.CameraHandle;
import device.ControlState;

public class CameraWrapper implements CameraHandle {
    public final ControlState control = new ControlState();

    @Override
    public ControlState getControl() {
        return control;
    }
}
