// Stand-in for part of the camera library: the tags attached to a capture (only its type is used).
package capture;

public class TagBundle {
}
