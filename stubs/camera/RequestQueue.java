// Stand-in for part of the camera library's insides: capture requests waiting to be issued.
package camera;

import java.util.ArrayList;
import java.util.List;

public class RequestQueue {
    public final Object lock = new Object();
    public final List pending = new ArrayList();
    public final List issued = new ArrayList();

    public void issue(List requests) {
        issued.addAll(requests);
    }
}
