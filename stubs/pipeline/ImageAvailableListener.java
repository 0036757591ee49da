// Stand-in for part of the camera library's insides: told when an image reader has an image.
package pipeline;

public interface ImageAvailableListener {
    void onImageAcquired(ImageSource imageSource);
}
