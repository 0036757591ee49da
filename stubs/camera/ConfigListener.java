// Stand-in for part of the camera library's insides: a listener told of a configuration update.
package camera;

public interface ConfigListener {
    void forwardConfig(ConfigUpdate update);
}
