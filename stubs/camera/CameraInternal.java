// Stand-in for part of the camera library's insides: a camera as the processing graph holds it (a
// two-input node is given a primary and a secondary one).
package camera;

public class CameraInternal {
}
