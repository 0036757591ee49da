// Stand-in for part of the camera library's insides: capture callbacks and their executors.
package device;

import android.util.ArrayMap;

import java.util.HashSet;

public class CallbackRegistry {
    public final HashSet callbacks = new HashSet();
    public final ArrayMap executors = new ArrayMap();
}
