// Stand-in for part of the camera library's insides: an output of a surface processor.
package processing;

import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public class OutputSurface {
    public Surface surface;
    public Executor closeExecutor;
    public Consumer closeListener;
    public CallbackToFutureAdapter.Completer closeCompleter;

    /** Gives the surface and remembers who to tell when it is to be closed. */
    public Surface getSurface(Executor executor, Consumer listener) {
        closeExecutor = executor;
        closeListener = listener;
        return surface;
    }
}
