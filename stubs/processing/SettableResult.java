// Stand-in for part of the camera library's insides: a future settable through its completer.
package processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SettableResult {
    public CallbackToFutureAdapter.Completer completer;
}
