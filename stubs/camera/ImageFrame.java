// Stand-in for part of the camera library's insides: an image taken from an image reader; closing
// it gives its buffer back.
package camera;

public interface ImageFrame extends AutoCloseable {
    @Override
    void close();
}
