// Stand-in for part of the camera library's insides: frees a processor's input texture and surface
// once the camera no longer uses them.
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

import camera.StreamSurfaceRequest;

public final class SurfaceReleaser implements Consumer<Object> {
    public final FrameProcessor processor;
    public final StreamSurfaceRequest request;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceReleaser(FrameProcessor processor, StreamSurfaceRequest request, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        processor.inputSurfaceCount--;
        processor.tryRelease();
    }
}
