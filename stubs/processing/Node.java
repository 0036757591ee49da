// Stand-in for part of the camera library's insides: a processing node; consumers holds its
// pipeline.ConsumerMap.
package processing;

public class Node {
    public Object consumers;
}
