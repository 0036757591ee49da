// Stand-in for part of the camera library's insides: a delayed retry to open the camera device.
package camera;

import pipeline.Controller;

public class OpenRetry {
    public Controller camera;
}
