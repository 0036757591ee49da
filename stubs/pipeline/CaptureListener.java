// Stand-in for part of the camera library's insides: a capture callback registered on the camera control.
package pipeline;

public class CaptureListener {
}
