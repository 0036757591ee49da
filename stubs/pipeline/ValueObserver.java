// Stand-in for part of the camera library's insides: an observer of an observable's values.
package pipeline;

public interface ValueObserver {
    void onValue(Object value);
}
