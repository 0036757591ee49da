// Stand-in for part of the camera library's insides: the settings of one output of the processing graph.
package k0;

public class l_2 {
}
