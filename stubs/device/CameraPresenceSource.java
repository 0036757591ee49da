// Stand-in for part of the camera library's insides: reads the list of cameras and publishes it.
package device;

import java.util.List;
import java.util.concurrent.Executor;

public class CameraPresenceSource {
    public Executor executor;
    public Object cameraManager;
    public List cameras;
    public Throwable error;

    public void publish(List cameras, Throwable error) {
        this.cameras = cameras;
        this.error = error;
    }
}
