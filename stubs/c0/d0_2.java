// Stand-in for part of the camera library's insides: one edge (a stream) of the processing graph.
package c0;

public class d0_2 {
}
