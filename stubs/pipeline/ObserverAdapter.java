// Stand-in for part of the camera library's insides: an observer that hands each value to its
// delegate (kind 1: a CallbackAdapter of kind 3, which sets a merged LiveData's value).
package pipeline;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ObserverAdapter implements Observer<Object> {
    public final int kind;
    public final Object delegate;

    public ObserverAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onChanged(Object value) {
        ((Function1) delegate).invoke(value);
    }
}
