// Stand-in for part of the camera library's insides: takes configuration updates.
package ui;

import camera.ConfigUpdate;

public interface ConfigConsumer {
    void onConfig(ConfigUpdate update);
}
