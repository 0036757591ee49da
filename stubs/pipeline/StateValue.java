// Stand-in for part of the camera library's insides: a value held by an observable.
package pipeline;

public final class StateValue {
    public final Object value;

    public StateValue(Object value) {
        this.value = value;
    }
}
