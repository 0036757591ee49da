// Stand-in for part of the camera library's insides: the consumers of a node, by output.
package pipeline;

import java.util.LinkedHashMap;

public class ConsumerMap extends LinkedHashMap<Object, Consumer> {
}
