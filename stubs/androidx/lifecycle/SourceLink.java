// Stand-in for part of the lifecycle library's insides (lifecycle-livedata is not on the classpath):
// a source of a merged LiveData and the observer its values go to.
package androidx.lifecycle;

public class SourceLink implements Observer<Object> {
    public final LiveData<?> source;
    public final Observer observer;

    public SourceLink(LiveData<?> source, Observer observer) {
        this.source = source;
        this.observer = observer;
    }

    @Override
    public void onChanged(Object value) {
        observer.onChanged(value);
    }
}
