// Stand-in for part of the camera library's insides: counts the tasks running on an executor.
package scheduling;

public class TaskTracker {
    public int running;

    public void finish() {
        running--;
    }
}
