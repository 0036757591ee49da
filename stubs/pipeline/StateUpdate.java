// Stand-in for part of the camera library's insides: a state update.
package pipeline;

public class StateUpdate {
}
