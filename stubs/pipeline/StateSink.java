// Stand-in for part of the camera library's insides: receives state updates.
package pipeline;

public interface StateSink {
    void deliver(StateUpdate update);
}
