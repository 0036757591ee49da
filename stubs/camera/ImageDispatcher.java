// Stand-in for part of the camera library's insides: hands images from a reader on to its consumer.
package camera;

import pipeline.ImageSource;

public class ImageDispatcher {
    public final Object lock = new Object();
    public int acquiredCount;

    /** Takes the latest image; with no consumer in this stand-in it is given back at once. */
    public void dispatch(ImageSource source) {
        ImageFrame frame = source.acquireLatestImage();
        if (frame != null) {
            frame.close();
        }
        synchronized (lock) {
            acquiredCount--;
        }
    }
}
