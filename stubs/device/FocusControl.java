// Stand-in for part of the camera library's insides: the focus-and-metering part of a camera's
// control, as the internal code cancels it.
package device;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class FocusControl {
    public Executor executor;

    /** Cancels any focus-and-metering in progress and completes the caller. */
    public void cancelFocus(CallbackToFutureAdapter.Completer completer) {
        completer.set(null);
    }
}
