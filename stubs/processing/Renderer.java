// Stand-in for part of the camera library's insides: the GL renderer of a surface processor.
// No GL here: it records the output surfaces it is given.
package processing;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class Renderer {
    public boolean initialized;
    public Thread glThread;
    public int textureName;
    public final List<Surface> outputSurfaces = new ArrayList<>();

    public void registerOutputSurface(Surface surface) {
        outputSurfaces.add(surface);
    }
}
