// Stand-in for part of the camera library's insides: a step run once a future finishes
// (kind 1: the library's shutdown is done, so the caller's completer is completed).
package camera;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class Session implements Runnable {
    public final CameraHost host;
    public final int kind;
    public final CallbackToFutureAdapter.Completer completer;

    public Session(CameraHost host, int kind, CallbackToFutureAdapter.Completer completer) {
        this.host = host;
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(null);
    }
}
