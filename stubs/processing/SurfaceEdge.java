// Stand-in for part of the camera library's insides: one edge (a stream) of the processing graph.
package processing;

public class SurfaceEdge {
}
