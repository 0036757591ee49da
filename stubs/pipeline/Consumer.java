// Stand-in for part of the camera library's insides: a consumer of a processing node's output that
// can be told to refresh.
package pipeline;

public class Consumer {

    public void refresh() {
    }
}
