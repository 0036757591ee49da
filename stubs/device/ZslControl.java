// Stand-in for part of the camera library's insides: keeps recent images for zero-shutter-lag capture.
package device;

import java.util.ArrayDeque;

import camera.ImageFrame;

public class ZslControl {
    public final Buffer imageBuffer = new Buffer();

    /** A ring of the most recent images; the oldest is closed when it is full. */
    public static class Buffer {
        public final ArrayDeque<ImageFrame> images = new ArrayDeque<>();

        public void enqueue(ImageFrame frame) {
            if (images.size() >= 3) {
                images.removeFirst().close();
            }
            images.addLast(frame);
        }
    }
}
