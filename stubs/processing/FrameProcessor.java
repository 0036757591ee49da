// Stand-in for part of the camera library's insides: a surface processor (camera frames in through
// a SurfaceTexture, out to output surfaces). It is also what androidx.activity.SmallTask kind 17 releases.
package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.LinkedHashMap;
import java.util.Map;

import util.HandlerExecutor;

public class FrameProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public Handler glHandler;
    public HandlerExecutor glExecutor;
    public final Renderer renderer = new Renderer();
    public final Map<OutputSurface, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputSurfaceCount;
    public boolean releaseRequested;

    /**
     * Empty; the library's processor draws each frame to its outputs.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    /** Releases the outputs once release was asked for and no input surface is left. */
    public void tryRelease() {
        if (releaseRequested && inputSurfaceCount == 0) {
            for (Surface surface : outputSurfaces.values()) {
                surface.release();
            }
            outputSurfaces.clear();
        }
    }
}
