// Stand-in for part of the camera library's insides: an image reader.
package pipeline;

import camera.ImageFrame;

public interface ImageSource {
    ImageFrame acquireLatestImage();
}
