// Stand-in for part of the camera library's insides: told an observable's current state.
package preview;

public interface StateListener {
    void onState(Object state);
}
