// Stand-in for part of the lifecycle library's insides (lifecycle-process is not on the classpath):
// the process's lifecycle, driven by counts of started (L) and resumed (M) activities; N: pause
// sent, O: stop sent, Q: its registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public int L;
    public int M;
    public boolean N = true;
    public boolean O = true;
    public final LifecycleRegistry Q = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return Q;
    }
}
