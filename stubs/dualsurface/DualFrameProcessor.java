// Stand-in for part of the camera library's insides: a surface processor with two inputs. It is
// also what androidx.activity.SmallTask kind 20 releases.
package dualsurface;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.LinkedHashMap;
import java.util.Map;

import processing.OutputSurface;
import util.HandlerExecutor;

public class DualFrameProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public Handler glHandler;
    public HandlerExecutor glExecutor;
    public final DualRenderer renderer = new DualRenderer();
    public final Map<OutputSurface, Surface> outputSurfaces = new LinkedHashMap<>();
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;
    public int inputSurfaceCount;
    public boolean releaseRequested;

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
