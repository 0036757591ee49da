// Stand-in for part of the camera library's insides: a configuration update passed to listeners.
package camera;

public class ConfigUpdate {
}
