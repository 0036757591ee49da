// Stand-in for part of the camera library's insides: the contract of a camera session
// (CameraSessionBase implements it).
package camera;

public interface SessionContract {
}
