// Stand-in for part of the camera library's insides: a unit of processing run on a task.
package processing;

public class Job {

    public void execute() {
    }
}
