// Stand-in for part of the camera library's insides: the camera's control as the internal code
// sees it (capture callbacks, submitted requests).
package device;

import java.util.ArrayList;
import java.util.List;

import pipeline.ControlRequest;

public class ControlState {
    public final CallbackRegistry callbackRegistry = new CallbackRegistry();
    public final List<ControlRequest> submitted = new ArrayList<>();

    public void submit(ControlRequest request) {
        submitted.add(request);
    }
}
