// Stand-in for part of the camera library's insides: the camera's control as exposure compensation
// uses it (capture-result listeners, session update).
package p;

import java.util.ArrayList;
import java.util.List;

public class o_2 {
    public final List<a1_2> resultListeners = new ArrayList<>();

    public void l(a1_2 listener) {
        resultListeners.add(listener);
    }

    /** Applies the session configuration again; this stand-in has none to apply. */
    public void y() {
    }
}
