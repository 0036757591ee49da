// Stand-in for part of the camera library's insides: receives a surface request's transformation
// info for a processor (kind 4: FrameProcessor).
package background;

import androidx.core.util.Consumer;

import camera.StreamSurfaceRequest;

public final class DispatchCallback implements Consumer<Object> {
    public final Object processor;
    public final int kind;
    public final StreamSurfaceRequest request;

    public DispatchCallback(Object processor, int kind, StreamSurfaceRequest request) {
        this.processor = processor;
        this.kind = kind;
        this.request = request;
    }

    @Override
    public void accept(Object transformationInfo) {
    }
}
