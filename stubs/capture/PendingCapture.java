// Stand-in for part of the camera library's insides: a capture whose caller waits on a completer.
package capture;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class PendingCapture {
    public CallbackToFutureAdapter.Completer completer;
}
