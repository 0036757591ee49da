// Stand-in for part of the camera library's insides: the timeout that releases a camera stuck closing.
package camera;

import pipeline.Controller;

public class CloseTimeout {
    public Controller camera;
}
