// Stand-in for part of the camera library's insides: deferred work completed on a task.
package work;

public class PendingWork {
    public boolean completed;

    public void complete() {
        completed = true;
    }
}
