// Stand-in for part of the camera library's insides: configures a capture session for a camera.
package session;

import characteristics.CameraCharacteristicsWrapper;

public class SessionConfigurator {
    public final CameraCharacteristicsWrapper characteristics;

    public SessionConfigurator(CameraCharacteristicsWrapper characteristics) {
        this.characteristics = characteristics;
    }
}
