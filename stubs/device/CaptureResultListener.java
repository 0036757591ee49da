// Stand-in for part of the camera library's insides: waits for the capture result that shows the
// asked exposure-compensation index, then completes the caller with it.
package device;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CaptureResultListener {
    public final int index;
    public final CallbackToFutureAdapter.Completer completer;

    public CaptureResultListener(int index, CallbackToFutureAdapter.Completer completer) {
        this.index = index;
        this.completer = completer;
    }
}
