// Stand-in for part of the camera library's insides: a processing node with two inputs (a primary and
// a secondary camera, each with its input edge) that sends each output to the surface processor
// (SaveTask kind 1 forwards to createAndSendSurfaceOutput).
package dualsurface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import camera.CameraInternal;
import processing.SurfaceEdge;

public class DualSurfaceProcessorNode {
    public final List<Object[]> links = new ArrayList<>();

    public void createAndSendSurfaceOutput(CameraInternal primaryCamera, CameraInternal secondaryCamera, SurfaceEdge primaryEdge, SurfaceEdge secondaryEdge, Map.Entry output) {
        links.add(new Object[]{primaryCamera, secondaryCamera, primaryEdge, secondaryEdge, output});
    }
}
