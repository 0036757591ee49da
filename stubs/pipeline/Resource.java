// Stand-in for part of the camera library's insides: something closed on a task.
package pipeline;

public class Resource {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
