// Stand-in for part of the camera library's insides: an operation finished on a task.
package async;

public class PendingOperation {
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
