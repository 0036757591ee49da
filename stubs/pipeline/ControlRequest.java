// Stand-in for part of the camera library's insides: a request submitted to the camera control.
package pipeline;

public class ControlRequest {
}
