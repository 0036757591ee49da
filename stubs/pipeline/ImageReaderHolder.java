// Stand-in for part of the camera library's insides: holds an image reader until released.
package pipeline;

public class ImageReaderHolder {
    public boolean released;

    public void release() {
        released = true;
    }
}
