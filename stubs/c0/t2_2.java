// Stand-in for part of the camera library: the tags attached to a capture.
package c0;

import java.util.HashMap;
import java.util.Map;

public class t2_2 {
    public final Map<String, Object> tags = new HashMap<>();
}
