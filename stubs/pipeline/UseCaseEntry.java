// Stand-in for part of the camera library's insides: a use case's attached/active state.
package pipeline;

public class UseCaseEntry {
    public boolean attached;
    public boolean active;
}
