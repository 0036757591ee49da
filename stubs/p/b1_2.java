// Stand-in for part of the camera library's insides: exposure-compensation control (a: the camera
// control, b: its state, d: camera active, e: the running caller, f: its result listener).
package p;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import device.ExposureIndex;

public class b1_2 {
    public final o_2 a;
    public final ExposureIndex b = new ExposureIndex();
    public boolean d;
    public CallbackToFutureAdapter.Completer e;
    public a1_2 f;

    public b1_2(o_2 control) {
        this.a = control;
    }

    /** Clears the running request: its caller is cancelled and its listener dropped. */
    public void a() {
        if (e != null) {
            e.setException(new c0.x0_2("a newer exposure request replaced this one"));
            e = null;
        }
        if (f != null) {
            a.resultListeners.remove(f);
            f = null;
        }
    }
}
