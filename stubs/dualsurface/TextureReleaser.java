// Stand-in for part of the camera library's insides: frees one input texture and surface of a
// two-input processor once the camera no longer uses them.
package dualsurface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

public final class TextureReleaser implements Consumer<Object> {
    public final DualFrameProcessor processor;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public TextureReleaser(DualFrameProcessor processor, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = processor;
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
