// Stand-in for part of the camera library's insides: waits for capture results that match checks.
package device;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.HashSet;

public class CaptureResultWaiter {
    public final HashSet<ResultCheck> pending = new HashSet<>();
    public CallbackToFutureAdapter.Completer completer;
}
